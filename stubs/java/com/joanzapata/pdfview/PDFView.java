/*
 * Stand-in for Android-PDFView (com.joanzapata.pdfview), which no registry serves. Written from
 * the app's callers: a renderer that draws nothing but keeps the file it shows and its page.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * Shows a PDF file: {@code fromFile(file)} then the configurator's options and {@code load()}.
 */
public class PDFView extends View {

    private File file;

    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * The page shown, from 0.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The options of one load.
     */
    public class Configurator {

        private final File file;

        private int defaultPage = 1;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * The page shown first, from 1.
         */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            currentPage = Math.max(0, defaultPage - 1);
            invalidate();
        }
    }
}
