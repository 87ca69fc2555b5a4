/*
 * Encodes String values by passing each one directly to the ValueEncoderContext.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Stateless, so one shared instance serves every call; the string goes to the context unchanged.
 */
public final class b implements ValueEncoder<String> {
    public static final b a = new b();

    /**
     * The private constructor leaves the static field a as the only instance.
     */
    private b() {
    }

    @Override
    public final void encode(String str, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.add(str);
    }
}
