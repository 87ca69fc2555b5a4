package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class c_2 implements ValueEncoder<Boolean> {
    public static final c_2 a = new c_2();

    private c_2() {
    }

    @Override
    public final void encode(Boolean value, ValueEncoderContext valueEncoderContext) throws IOException {
        // Unboxing comes first, so a null Boolean throws NullPointerException instead of writing
        // any value.
        valueEncoderContext.add(value.booleanValue());
    }
}
