/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves in the
 * version the app uses: the load callback. */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when PDFView has loaded a document.
 */
public interface OnLoadCompleteListener {

	void loadComplete(int nbPages);
}
