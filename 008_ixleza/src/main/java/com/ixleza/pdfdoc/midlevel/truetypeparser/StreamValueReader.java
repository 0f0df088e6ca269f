package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.FieldNameResolver;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

/**
 * This class is used to read big-endian values from an ImageInputStream.
 */
@AtalaInternal
public class StreamValueReader {

   /** 
    * Read the next value as an unsigned 8 byte long value.
    * 
    * @param stream - the stream
    * @param value - the long array holding the value
    * @return - true on success
    * @throws IOException - stream read errors
    */
   public static boolean read(ImageInputStream stream, long[] value) throws IOException {

      byte[] theValue = new byte[8];

      int count = stream.read(theValue, 0, theValue.length);

      value[0] = 0;

      if (count != theValue.length)
         return false;

      for (int i = 0; i < theValue.length; i++) {
         value[0] = (value[0] << 8) | ((long) theValue[i]) & 0xff;
      }

      return true;
   }

   /**
    * Read the next value as an unsigned 4 byte int value.
    * 
    * @param stream - the stream
    * @param value - the int array holding the value
    * @return - true on success
    * @throws IOException - stream read errors
    */ 
   public static boolean read(ImageInputStream stream, int[] value) throws IOException {

      int v;

      value[0] = 0;

      v = stream.read();

      if (v == -1)
         return false;

      int byte0 = v & 0xff;

      v = stream.read();

      if (v == -1)
         return false;

      int byte1 = v & 0xff;

      v = stream.read();

      if (v == -1)
         return false;

      int byte2 = v & 0xff;

      v = stream.read();

      if (v == -1)
         return false;

      int byte3 = v & 0xff;

      value[0] = (byte0 << 24) | (byte1 << 16) | (byte2 << 8) | (byte3);


      return true;
   }

   /**
    * Read the next value as a unsigned 2 byte char value.
    * 
    * @param stream - the stream
    * @param value - char value
    * @return - true on success
    * @throws IOException - stream read errors
    */
   public static boolean read(ImageInputStream stream, char[] value) throws IOException {

      int v;

      value[0] = 0;

      v = stream.read();

      if (v == -1)
         return false;

      int byte0 = v & 0xff;

      v = stream.read();

      if (v == -1)
         return false;

      int byte1 = v & 0xff;

      value[0] = (char) (((byte0 << 8) | byte1) & 0xffff);

      return true;
   }

   /**
    * Read the next value as a 2 byte short value.
    * 
    * @param stream - the stream
    * @param value - short value
    * @return - true on success
    * @throws IOException - stream read errors
    */
   public static boolean read(ImageInputStream stream, short[] value) throws IOException {

      int v;

      value[0] = 0;

      v = stream.read();

      if (v == -1)
         return false;

      int byte0 = v & 0xff;

      v = stream.read();

      if (v == -1)
         return false;

      int byte1 = v & 0xff;

      value[0] = (short) ((byte0 << 8) | byte1);

      return true;
   }
   
   /**
    * Read the next stream value specified by primitiveClazz.
    * 
    * @param stream - the stream
    * @param primitiveClazz - the primitive type 
    * @param outValue - output type
    * @return true - on success
    * @throws IOException - stream read errors
    */
   private static boolean readPrimitive(ImageInputStream stream, final Class<?> primitiveClazz, Object outValue) 
         throws IOException {

      if (primitiveClazz == byte.class) {
         int v = stream.read();

         if (v < 0)
            return false;

         Array.setByte(outValue, 0, (byte) v);
      } else if (primitiveClazz == int.class) {

         int[] temp = new int[1];

         if (!read(stream, temp))
            return false;

         Array.setInt(outValue, 0, temp[0]);
      } else if (primitiveClazz == char.class) {

         char[] temp = new char[1];
         if (!read(stream, temp))
            return false;

         Array.setChar(outValue, 0, temp[0]);
      } else if (primitiveClazz == short.class) {
         short[] temp = new short[1];
         if (!read(stream, temp))
            return false;

         Array.setShort(outValue, 0, temp[0]);
      } else if (primitiveClazz == long.class) {
         long[] temp = new long[1];
         if (!read(stream, temp))
            return false;

         Array.setLong(outValue, 0, temp[0]);
      }

      return true;

   }

   /**
    * Returns whether the specified type belongs to the set of primitive types that can be read by 
    * this {@link StreamValueReader}.
    * 
    * @param clazz - the clazz
    * @return true if primitive type
    */
   private static boolean isPrimitiveType(Class<?> clazz) {
      return (clazz == byte.class || clazz == short.class || clazz == char.class || clazz == int.class || clazz == long.class);
   }
   
   /**
    * Return whether the specified type is an array.
    * 
    * @param clazz - the clazz
    * @return true if an array type
    */
   private static boolean isArrayType(Class<?> clazz) {
      return clazz.isArray();
   }

   /**
    * Read the next array field value specified by the passed in field.
    * 
    * @param stream - the stream
    * @param clazz - the type
    * @param field - the field to be read
    * @param obj - the object that contains the field
    * @return - true on success
    * @throws IOException - stream read errors
    */
   private static boolean readArrayField(ImageInputStream stream, final Class<?> clazz, Field field, Object obj) 
         throws IOException {
      boolean status = true;
      try {
         Object innerValue = field.get(obj);
         final Class<?> primitiveMember = innerValue.getClass().getComponentType();

         if (!isPrimitiveType(primitiveMember))
            return false;

         Object temp = Array.newInstance(primitiveMember, 1);

         for (int i = 0; i < Array.getLength(innerValue); i++) {
            if (!readPrimitive(stream, primitiveMember, temp))
               return false;

            Array.set(innerValue, i, Array.get(temp, 0));
         }
      }
      catch (IllegalAccessException e) {

         throw new IllegalArgumentException(messages[0] + field.getName());
      }

      return status;
   }

   /**
    * Read a type specified by the fieldList passed in.  Reading can be determined to be 
    * a primitive, array, or another type.
    * 
    * @param stream - the stream
    * @param obj - the object containing the 'fields' that will have their values read
    * @param fieldList - the list of fields requiring values
    * @return - true on success
    * @throws IOException - stream read errors
    */
   public static boolean readType(ImageInputStream stream, Object obj, String... fieldList) throws IOException {

      Class<?> clazz = obj.getClass();

      for (String fieldName : fieldList) {
         try {

            Field field = clazz.getField(FieldNameResolver.resolveFieldName(clazz, fieldName));

            if (field == null) {
               throw new IllegalArgumentException(messages[1] + fieldName);
            }

            Class<?> fieldClazz = field.getType();

            if (isPrimitiveType(fieldClazz)) {
               Object outValue = Array.newInstance(fieldClazz, 1);

               if (!readPrimitive(stream, fieldClazz, outValue))
                  return false;

               field.set(obj, Array.get(outValue, 0));
            }
            else if (isArrayType(fieldClazz)) {
               if (!readArrayField(stream, fieldClazz, field, obj))
                  return false;
            }
         }
         catch (NoSuchFieldException e) {

            throw new IllegalArgumentException(messages[3] + fieldName);
         }
         catch (IllegalAccessException e) {

            throw new IllegalArgumentException(messages[2] + fieldName);
         }
      }

      return true;
   }

   private static final String[] messages = {
      decode(""),
      decode(""),
      decode(""),
      decode("")
   };

   /**
    * Reverses the XOR scrambling applied to the message strings.
    */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= keyAt(i);
      }
      return new String(chars).intern();
   }

   private static int keyAt(int index) {
      switch (index % 5) {
         case 0:
            return 91;
         case 1:
            return 34;
         case 2:
            return 120;
         case 3:
            return 116;
         default:
            return 23;
      }
   }
}
