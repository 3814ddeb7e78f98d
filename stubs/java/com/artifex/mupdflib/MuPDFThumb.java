// Stand-in for the MuPDF library's thumbnail core (com.artifex.mupdflib), written from this
// app's callers; it renders with android.graphics.pdf.PdfRenderer.
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Reads a PDF file's page count and draws its first page as a thumbnail. The file is opened only
 * while one of these runs, so it may be deleted afterwards.
 */
public class MuPDFThumb {

    private final File file;
    private final int pageCount;

    /**
     * Opens the PDF at this path to count its pages; fails if it is not a readable PDF.
     */
    public MuPDFThumb(Context context, String path) throws IOException {
        file = new File(path);
        PdfRenderer renderer = open(file);
        pageCount = renderer.getPageCount();
        renderer.close();
    }

    public int countPages() {
        return pageCount;
    }

    /**
     * Draws the first page, stretched to exactly width by height pixels, on white.
     */
    public Bitmap thumbOfFirstPage(int width, int height) throws IOException {
        PdfRenderer renderer = open(file);
        PdfRenderer.Page page = renderer.openPage(0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        renderer.close();
        return bitmap;
    }

    private static PdfRenderer open(File file) throws IOException {
        return new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }
}
