package com.ixleza.pdfdoc.midlevel;

/**
 * Maps the class and method names that stored data names to the names that
 * reflection finds in this library.
 */
public final class NameMapper
{
   private NameMapper()
   {
   }

   /**
    * Maps a method name; the library's methods keep the names they are stored under.
    * 
    * @param name the stored method name
    * @param type the class that declares the method
    * @param parameterTypes the parameter types of the method
    * @return the name to look the method up by
    */
   public static String mapMethodName(String name, Class<?> type, Class<?>[] parameterTypes)
   {
      return name;
   }

   /**
    * Maps a type name, which may name a nested class the way source code does
    * (java.awt.geom.Point2D.Double), to the binary name that Class.forName takes
    * (java.awt.geom.Point2D$Double).
    * 
    * @param name the stored type name
    * @return the binary class name
    */
   public static String mapClassName(String name)
   {
      char[] chars = name.toCharArray();
      boolean inClass = false;
      for (int i = 0; i < chars.length; i++)
      {
         // after the first segment that starts with a capital, each dot separates a nested class
         if (chars[i] == '.')
         {
            if (inClass)
               chars[i] = '$';
         }
         else if ((i == 0 || chars[i - 1] == '.') && Character.isUpperCase(chars[i]))
         {
            inClass = true;
         }
      }
      return new String(chars);
   }
}
