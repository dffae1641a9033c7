/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves in the
 * version the app uses: the page callback. */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when PDFView shows another page.
 */
public interface OnPageChangeListener {

	void onPageChanged(int page, int pageCount);
}
