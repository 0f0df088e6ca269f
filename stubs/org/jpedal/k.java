// Stands in for JPedal's obfuscated PDF decoder org.jpedal.k, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

import java.io.InputStream;

/**
 * The (obfuscated) PDF decoder that org.jpedal.examples.images.b creates: opens nothing, has no pages.
 */
public class k implements j {

    private boolean open;

    public k(final boolean render) {
    }

    @Override
    public int F() {
        return 0;
    }

    @Override
    public boolean G() {
        return false;
    }

    @Override
    public boolean H() {
        return false;
    }

    @Override
    public boolean K() {
        return true;
    }

    @Override
    public boolean f() {
        return open;
    }

    @Override
    public void a(final String fileName, final String password) throws Exception {
        b(fileName);
    }

    @Override
    public void b(final String fileName) throws Exception {
        // Every file name ends in a PdfException here, so no file ever opens and f() stays false;
        // the real JPedal decoder opens a readable PDF.
        throw new org.jpedal.exception.PdfException(fileName);
    }

    @Override
    public void a(final byte[] data, final String password) throws Exception {
        a(data);
    }

    @Override
    public void a(final byte[] data) throws Exception {
        throw new org.jpedal.exception.PdfException("");
    }

    @Override
    public void a(final InputStream stream, final boolean cache, final String password) throws Exception {
        a(stream, cache);
    }

    @Override
    public void a(final InputStream stream, final boolean cache) throws Exception {
        throw new org.jpedal.exception.PdfException("");
    }

    @Override
    public void a(final int key, final float value) {
    }

    @Override
    public void a(final boolean flag) {
    }

    @Override
    public void d(final boolean flag) {
    }

    @Override
    public void i(final int mode) {
    }

    @Override
    public void j(final int page) throws Exception {
        throw new org.jpedal.exception.PdfException("");
    }

    @Override
    public org.jpedal.objects.j z() {
        return new org.jpedal.objects.j();
    }

    @Override
    public void n() {
        open = false;
    }
}
