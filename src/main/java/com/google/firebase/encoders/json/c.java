/*
 * Encodes Boolean values by adding the unboxed primitive to the ValueEncoderContext, always
 * through one shared instance.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class c implements ValueEncoder<Boolean> {
    public static final c a = new c();

    /**
     * The private constructor leaves the static field a as the only instance of this encoder.
     */
    private c() {
    }

    @Override
    public final void encode(Boolean value, ValueEncoderContext valueEncoderContext) throws IOException {
        // Unboxing comes first, so a null Boolean throws NullPointerException instead of writing
        // any value.
        valueEncoderContext.add(value.booleanValue());
    }
}
