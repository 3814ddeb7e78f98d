// Stand-in for the MuPDF library's thumbnail core (com.artifex.mupdflib), written from this
// app's callers; it renders with Apache PDFBox (Android's PdfRenderer needs the native pdfium,
// which a JVM host such as Robolectric lacks).
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Bitmap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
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
        try (PDDocument document = Loader.loadPDF(file)) {
            pageCount = document.getNumberOfPages();
        }
    }

    public int countPages() {
        return pageCount;
    }

    /**
     * Draws the first page, stretched to exactly width by height pixels, on white.
     */
    public Bitmap thumbOfFirstPage(int width, int height) throws IOException {
        try (PDDocument document = Loader.loadPDF(file)) {
            BufferedImage page = new PDFRenderer(document).renderImage(0);
            int[] pixels = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(pixels, page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }
}
