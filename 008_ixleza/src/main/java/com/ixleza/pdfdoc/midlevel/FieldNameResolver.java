package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Field;

/**
 * Maps a field name, as the binary readers list it, to the name of the public field
 * that holds it: the exact name when the class has it, else the one that differs only in case.
 */
@AtalaInternal
public final class FieldNameResolver {

    private FieldNameResolver() {
    }

    public static String resolveFieldName(Class<?> clazz, String fieldName) {
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            if (field.getName().equals(fieldName)) {
                return fieldName;
            }
        }
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase(fieldName)) {
                return field.getName();
            }
        }
        return fieldName;
    }
}
