/* Stand-in for xUtils 3 (org.xutils), which no registry serves: the request callbacks. Every method
 * is called on the main thread. */
package org.xutils.common;

public interface Callback {

	interface CommonCallback<ResultType> extends Callback {

		void onSuccess(ResultType result);

		/** isOnCallback is true when the exception was thrown by onSuccess itself. */
		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		/** Last call of every request, after onSuccess, onError or onCancelled. */
		void onFinished();
	}

	interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {

		/** Queued, before a thread takes the request. */
		void onWaiting();

		void onStarted();

		/** Bytes sent so far; isDownloading is false while the request body goes out. */
		void onLoading(long total, long current, boolean isDownloading);
	}

	class CancelledException extends RuntimeException {

		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
