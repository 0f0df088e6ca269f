// Stands in for JPedal's org.jpedal.j, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

import java.io.InputStream;

/**
 * The (obfuscated) PDF decoder interface that org.jpedal.examples.images.b drives.
 */
public interface j {

    /** page count */
    int F();

    /** encrypted */
    boolean G();

    /** password supplied */
    boolean H();

    /** extraction allowed */
    boolean K();

    /** file open */
    boolean f();

    void a(String fileName, String password) throws Exception;

    void b(String fileName) throws Exception;

    void a(byte[] data, String password) throws Exception;

    void a(byte[] data) throws Exception;

    void a(InputStream stream, boolean cache, String password) throws Exception;

    void a(InputStream stream, boolean cache) throws Exception;

    void a(int key, float value);

    void a(boolean flag);

    void d(boolean flag);

    void i(int mode);

    void j(int page) throws Exception;

    org.jpedal.objects.j z();

    void n();
}
