/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves in the
 * version the app uses (the served fork lacks showMinimap). A renderer, so a plain stand-in: it
 * counts the document's pages and draws nothing. */
package com.github.barteksc.pdfviewer;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

/**
 * Shows a PDF file: fromFile(file)....load() opens it, reports its page count to the load
 * listener and the default page to the page listener. This stand-in renders no pages.
 */
public class PDFView extends View {

	public PDFView(Context context) {
		super(context);
	}

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** Frees the document; load() closes the file as soon as the pages are counted, so none is held. */
	public void recycle() {
	}

	/** Page count through the platform's PdfRenderer; 0 when the file cannot be read. */
	private static int countPages(File file) {
		ParcelFileDescriptor fd = null;
		try {
			fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			PdfRenderer renderer = new PdfRenderer(fd);
			// The renderer owns the descriptor now and closes it.
			fd = null;
			try {
				return renderer.getPageCount();
			} finally {
				renderer.close();
			}
		} catch (Throwable e) {
			// Unreadable or not a PDF, or no native renderer on this runtime.
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException ignored) {
				}
			}
			return 0;
		}
	}

	/**
	 * Collects the options for one document; load() applies them.
	 */
	public class Configurator {

		private final File file;
		private int defaultPage = 0;
		private OnLoadCompleteListener onLoadCompleteListener;
		private OnPageChangeListener onPageChangeListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		/** Nothing is drawn, so there is no minimap to show. */
		public Configurator showMinimap(boolean showMinimap) {
			return this;
		}

		/** Nothing is drawn, so there are no pages to swipe. */
		public Configurator enableSwipe(boolean enableSwipe) {
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
			this.onLoadCompleteListener = onLoadCompleteListener;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
			this.onPageChangeListener = onPageChangeListener;
			return this;
		}

		public void load() {
			int pageCount = countPages(file);
			if (onLoadCompleteListener != null) {
				onLoadCompleteListener.loadComplete(pageCount);
			}
			if (onPageChangeListener != null && pageCount > 0) {
				onPageChangeListener.onPageChanged(Math.max(0, Math.min(defaultPage, pageCount - 1)), pageCount);
			}
		}
	}
}
