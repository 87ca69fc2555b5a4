/*
 * Fallback encoder kept as a single shared instance that never encodes anything. Each call throws
 * EncodingException naming the value's canonical class name, which Java gives as null for
 * anonymous and local classes.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a implements ObjectEncoder<Object> {
    public static final a a = new a();

    private a() {
    }

    @Override
    public final void encode(Object obj, ObjectEncoderContext objectEncoderContext) {
        StringBuilder stringBuilder = new StringBuilder("Couldn't find encoder for type ");
        stringBuilder.append(obj.getClass().getCanonicalName());
        throw new EncodingException(stringBuilder.toString());
    }
}
