package com.telrivan.skillbox.epubtest;

import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.artifex.mupdflib.StorageUtils;
import com.telrivan.skillbox.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an EPUB chapter by chapter. The book is "BOOKNAME" inside "FILEPATH", or inside the
 * cache's "file" folder when FILEPATH is "" (where the shelf writes the decrypted book). It is
 * unpacked into the cache, its reading order is taken from the package file's spine, and each
 * chapter's XHTML is shown in a WebView with its pictures and styles. The unpacked copy is
 * deleted when the screen closes.
 */
public class BookViewActivity extends AppCompatActivity {

    WebView webView;
    Button btnPrev, btnNext;
    TextView txtPage;
    File bookDir;
    Thread unpacking;
    List<File> chapters = new ArrayList<>();
    int current;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_view);
        setTitle(getIntent().getStringExtra("TITLE"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("AUTHOR"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webView);
        // Chapters, pictures and styles are local files; links between chapters stay in here.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient());
        txtPage = (TextView) findViewById(R.id.txtPage);
        btnPrev = (Button) findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChapter(current - 1);
            }
        });
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChapter(current + 1);
            }
        });
        btnPrev.setEnabled(false);
        btnNext.setEnabled(false);

        String filePath = getIntent().getStringExtra("FILEPATH");
        File dir = filePath.equals("") ? StorageUtils.getCacheSubDirectory(this, "file") : new File(filePath);
        final File epub = new File(dir, getIntent().getStringExtra("BOOKNAME"));
        bookDir = new File(getCacheDir(), "epub/" + epub.getName());

        // Unpacking a large book takes a while, so it runs off the main thread.
        unpacking = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    unzip(epub, bookDir);
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    final List<File> spine = readSpine(bookDir);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chapters = spine;
                            showChapter(savedInstanceState == null ? 0 : savedInstanceState.getInt("chapter"));
                        }
                    });
                } catch (IOException | XmlPullParserException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BookViewActivity.this, "This book cannot be opened.", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                }
            }
        });
        unpacking.start();
    }

    private void showChapter(int index) {
        current = index;
        webView.loadUrl("file://" + chapters.get(index).getAbsolutePath());
        txtPage.setText((index + 1) + " / " + chapters.size());
        btnPrev.setEnabled(index > 0);
        btnNext.setEnabled(index < chapters.size() - 1);
    }

    /**
     * Extracts every entry of the zip below target. Entries that would land outside it are
     * skipped. Stops after the entry in hand when the thread is interrupted.
     */
    private static void unzip(File zip, File target) throws IOException {
        MyApplication.deleteRecursive(target);
        String root = target.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        byte[] buffer = new byte[8192];
        while (entries.hasMoreElements() && !Thread.currentThread().isInterrupted()) {
            ZipEntry entry = entries.nextElement();
            File file = new File(target, entry.getName());
            if (entry.isDirectory() || !file.getCanonicalPath().startsWith(root)) {
                continue;
            }
            file.getParentFile().mkdirs();
            InputStream in = zipFile.getInputStream(entry);
            OutputStream out = new FileOutputStream(file);
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        }
        zipFile.close();
    }

    /**
     * META-INF/container.xml names the package file; its manifest maps ids to files and its
     * spine lists the ids in reading order.
     */
    private static List<File> readSpine(File book) throws IOException, XmlPullParserException {
        XmlPullParser container = parser(new File(book, "META-INF/container.xml"));
        String opfPath = null;
        while (opfPath == null && container.next() != XmlPullParser.END_DOCUMENT) {
            if (container.getEventType() == XmlPullParser.START_TAG && container.getName().equals("rootfile")) {
                opfPath = container.getAttributeValue(null, "full-path");
            }
        }
        if (opfPath == null) {
            throw new XmlPullParserException("No rootfile in META-INF/container.xml");
        }
        File opf = new File(book, opfPath);
        Map<String, String> manifest = new HashMap<>();
        List<File> spine = new ArrayList<>();
        XmlPullParser parser = parser(opf);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("item")) {
                manifest.put(parser.getAttributeValue(null, "id"), URLDecoder.decode(parser.getAttributeValue(null, "href"), "UTF-8"));
            } else if (parser.getName().equals("itemref")) {
                // The manifest comes before the spine in a package file.
                String href = manifest.get(parser.getAttributeValue(null, "idref"));
                if (href == null) {
                    throw new XmlPullParserException("The spine names an item the manifest lacks");
                }
                spine.add(new File(opf.getParentFile(), href));
            }
        }
        return spine;
    }

    private static XmlPullParser parser(File file) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new FileInputStream(file), null);
        return parser;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chapter", current);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unpack stops first, so that nothing is written into the folder once it is deleted.
        unpacking.interrupt();
        try {
            unpacking.join();
        } catch (InterruptedException ignored) {
        }
        MyApplication.deleteRecursive(bookDir);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
