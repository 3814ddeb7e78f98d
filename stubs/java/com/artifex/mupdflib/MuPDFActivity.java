// Stand-in for the MuPDF library's reader screen (com.artifex.mupdflib), written from this app's
// callers; like MuPDFThumb it reads and draws PDFs with Apache PDFBox (Android's PdfRenderer needs
// the native pdfium, which a JVM host such as Robolectric lacks).
package com.artifex.mupdflib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the book given as the intent's file Uri, one page under another. The Uri is either a PDF
 * file, whose pages are shown, or a folder of downloaded pages (PDF or image files), shown in name
 * order with shorter names first, so "p2" comes before "p10". A header gives the "TITLE" extra, or
 * the file name, and the page count; a button shows the pages' text in ViewHTMLActivity.
 */
public class MuPDFActivity extends Activity {

    private final List<Page> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File book = new File(getIntent().getData().getPath());
        String title = getIntent().getStringExtra("TITLE") != null ? getIntent().getStringExtra("TITLE") : book.getName();

        TextView header = new TextView(this);
        header.setPadding(24, 24, 24, 24);
        header.setTextSize(18);
        try {
            loadPages(book);
            header.setText(title + " - " + pages.size() + " pages");
        } catch (IOException e) {
            header.setText("Cannot open " + title);
        }

        ListView list = new ListView(this);
        list.setBackgroundColor(Color.LTGRAY);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object getItem(int position) {
                return pages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(MuPDFActivity.this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(render(pages.get(position), getResources().getDisplayMetrics().widthPixels));
                return image;
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        Button html = new Button(this);
        html.setText("HTML Mode");
        html.setOnClickListener(v -> startActivity(new Intent(this, ViewHTMLActivity.class).putExtra("txtViewHtml", text())));
        root.addView(html);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadPages(File book) throws IOException {
        if (book.isDirectory()) {
            File[] files = book.listFiles();
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    int byLength = a.getName().length() - b.getName().length();
                    return byLength != 0 ? byLength : a.getName().compareTo(b.getName());
                }
            });
            for (File file : files) {
                if (file.isFile()) {
                    pages.add(new Page(file, 0));
                }
            }
        } else {
            int count;
            try (PDDocument document = Loader.loadPDF(book)) {
                count = document.getNumberOfPages();
            }
            for (int i = 0; i < count; i++) {
                pages.add(new Page(book, i));
            }
        }
    }

    /** The text of the PDF pages in page order, by PDFBox's text extraction. */
    private String text() {
        StringBuilder text = new StringBuilder();
        for (Page page : pages) {
            try (PDDocument document = Loader.loadPDF(page.file)) {
                PDFTextStripper stripper = new PDFTextStripper();
                stripper.setStartPage(page.index + 1);
                stripper.setEndPage(page.index + 1);
                text.append(stripper.getText(document));
            } catch (IOException e) {
                // an image page has no text
            }
        }
        return text.toString();
    }

    /**
     * Draws the page at this width, keeping its proportions; null if it cannot be read or drawn.
     */
    private static Bitmap render(Page page, int width) {
        if (!page.file.getName().toLowerCase().endsWith(".pdf")) {
            return BitmapFactory.decodeFile(page.file.getPath());
        }
        try (PDDocument document = Loader.loadPDF(page.file)) {
            BufferedImage image = new PDFRenderer(document).renderImage(page.index);
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            return Bitmap.createScaledBitmap(bitmap, width, width * image.getHeight() / image.getWidth(), true);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** One page: a file and, for a PDF, the page number in it. */
    private static class Page {
        final File file;
        final int index;

        Page(File file, int index) {
            this.file = file;
            this.index = index;
        }
    }
}
