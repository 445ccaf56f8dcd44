/* Stand-in for the maker's control library LoadingDialog: an AsyncTask that shows a loading
 * dialog while it runs, shows the fail text when the result is null, and always hands the result
 * to doStuffWithResult. */
package com.torvira.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 带加载框的异步任务
 */
public abstract class LoadingDialog<P, R> extends AsyncTask<P, Void, R> {
	private Activity mActivity;
	private int mLoadingMesId;
	private int mFailMesId;
	private ProgressDialog mProgress;

	/**
	 * @param activity
	 *            显示加载框的activity
	 * @param loadingMesId
	 *            加载中的提示文字id
	 * @param failMesId
	 *            结果为空时的提示文字id
	 */
	public LoadingDialog(Activity activity, int loadingMesId, int failMesId) {
		mActivity = activity;
		mLoadingMesId = loadingMesId;
		mFailMesId = failMesId;
	}

	@Override
	protected void onPreExecute() {
		if (mActivity != null && !mActivity.isFinishing()) {
			mProgress = new ProgressDialog(mActivity);
			mProgress.setIndeterminate(true);
			mProgress.setCancelable(true);
			if (mLoadingMesId != 0) {
				mProgress.setMessage(mActivity.getString(mLoadingMesId));
			}
			mProgress.show();
		}
	}

	@Override
	public abstract R doInBackground(P... params);

	@Override
	protected void onPostExecute(R result) {
		// 关闭加载框
		if (mProgress != null) {
			try {
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgress = null;
		}
		// 结果为空时提示失败
		if (result == null && mActivity != null && mFailMesId != 0) {
			Toast.makeText(mActivity, mFailMesId, Toast.LENGTH_SHORT).show();
		}
		// 结果总是交给子类
		doStuffWithResult(result);
	}

	/**
	 * 处理结果，结果可能为null
	 */
	public abstract void doStuffWithResult(R result);
}
