/*
 * Bridges native game code to AWS. Initialize builds a Cognito credentials provider, and from it a
 * Lambda invoker factory and an S3 transfer utility, all kept in static fields that every later
 * call reads. UploadFile and TryDownload move files to and from the "hotelstory" bucket and report
 * the outcome through NativeMain callbacks. CallLambda and CallLambdaFunction copy keys from a
 * JSON string into a LambdaParam, invoke the named function on a background thread and hand the
 * returned string to a listener. Initialize must run before any transfer or Lambda call, and
 * SetFilePath must run before TryDownload.
 */
package com.obsavik.util.aws;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.obsavik.util.HLLog;
import com.obsavik.util.NativeMain;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class AmazonManager {

	/**
	 * Receives the outcome of CallLambdaFunction: bSuccessful is true exactly when a non-null
	 * string came back, and data is that string or null.
	 */
	public interface CallLambdaListener{
		void onCallLambdaComplete(boolean bSuccessful, String data);
	}

	/**
	 * Local directory that TryDownload joins with "/" and the local file name; it is null until
	 * SetFilePath is called.
	 */
	static private String s_filePath = null;

	/**
	 * The factory and the S3 client are both built from this one provider, so Lambda calls and
	 * transfers use the same Cognito identity.
	 */
	private static CognitoCachingCredentialsProvider s_credentialsProvider = null;
	private static LambdaInvokerFactory s_factory = null;
	private static TransferUtility s_transferUtility = null;

	public static void Initialize(Context context) {

		HLLog.Log("AmazonManager::Initialize");

		// Any exception during setup is swallowed and the fields keep their previous values. A
		// later call through a null field then throws inside its own try block and reports
		// failure.
		try {

			s_credentialsProvider = new CognitoCachingCredentialsProvider(context,
				"COGNITO_IDENTITY_POOL_ID",
				Regions.US_EAST_1
			);

			s_factory             = new LambdaInvokerFactory(context, Regions.US_EAST_1, s_credentialsProvider);
			s_transferUtility     = new TransferUtility(new AmazonS3Client(s_credentialsProvider), context.getApplicationContext());

		} catch (Exception e) { }
	}


	
	public static void SetFilePath(String szfilePath) {
		s_filePath = szfilePath;
	}

	public static void Release() {

	}
	
	/**
	 * Always returns true without consulting the credentials provider.
	 */
	public static boolean HasIdentity() {
		return true;
	}


	public static String GetFilePath() {
		return s_filePath;
	}

	// uploads the given buffer to S3; the result is reported through NativeMain.OnUploadFileReply
	public static void UploadFile(String szFileName, final byte[] byBuffer) {
		HLLog.Log("AWS TryUpload file => " + szFileName);

		try {
			// The buffer goes through a temp file because the transfer utility uploads from a
			// File. A null directory means the system's default temp directory. The file is
			// deleted when the transfer ends.
			final File cFile = File.createTempFile("upload", "dat", null);
			FileOutputStream fos = new FileOutputStream(cFile);
			try {
				fos.write(byBuffer);
			} finally {
				fos.close();
			}

			TransferObserver transferObserver = s_transferUtility.upload(
				"hotelstory", szFileName, cFile);

			transferObserver.setTransferListener(new TransferListener(){
				@Override
				public void onError(int id, Exception e) {
					HLLog.Log("AWS onError " + id + "/" + e.getMessage());
					// The temp file is removed both here and on COMPLETED, so it survives only
					// while the transfer is still running.
					cFile.delete();
					NativeMain.OnUploadFileReply(false);
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					HLLog.Log("AWS onProgressChanged " + bytesCurrent + "/" + bytesTotal);
				}

				@Override
				public void onStateChanged(int id, TransferState state) {
					HLLog.Log("AWS onStateChanged " + id + "/" + state);
					// Only COMPLETED sends a reply; every other state is just logged.
					if (TransferState.COMPLETED == state) {
						cFile.delete();
						NativeMain.OnUploadFileReply(true);
					}
				}
			});

		} catch (Exception exp){
			// Reached when writing the temp file fails or the transfer utility is null; the
			// failure reply is sent right away on the calling thread.
			HLLog.Log("Error UploadFile:" + exp.getMessage());
			NativeMain.OnUploadFileReply(false);
		}
	}

	// download from S3
	public static void TryDownload(String szS3FileName, String szLocalFileName) {
		HLLog.Log("AWS TryDownload:" + szS3FileName + " => " + s_filePath + "/" + szLocalFileName );

		try{

			// The path is plain concatenation, so a directory "/data/x" and a file name "save.dat"
			// give "/data/x/save.dat".
			File cFile = new File(s_filePath + "/" + szLocalFileName);

			TransferObserver transferObserver = s_transferUtility.download(
				"hotelstory", szS3FileName, cFile );

			transferObserver.setTransferListener(new TransferListener(){
				@Override
				public void onError(int id, Exception e) {
					HLLog.Log("AWS TryDownload onError " + id + "/" + e.getMessage());
					NativeMain.OnDownloadFileReply(false);
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					HLLog.Log("AWS TryDownload onProgressChanged " + bytesCurrent + "/" + bytesTotal);
				}

				@Override
				public void onStateChanged(int id, TransferState state) {
					HLLog.Log("AWS TryDownload onStateChanged " + id + "/" + state);
					if (TransferState.COMPLETED == state) {
						// Unlike UploadFile, nothing is deleted here, because the downloaded file
						// is the result the caller reads.
						NativeMain.OnDownloadFileReply(true);
					}
				}
			});
		}
		catch(Exception e){
			HLLog.Log("Err TryDownload:" + e.getMessage());
			NativeMain.OnDownloadFileReply(false);
		}
	}

	// Trigger the AWS Lambda function.
	public static void CallLambda(final int nFuncIndex, String szFunc, String szJsonString) {

		// Maps the listener's outcome onto NativeMain's status code: success sends 0 with the
		// result, and failure sends 1 with null. For example, index 3 returning "ok" yields
		// OnLambdaCallback(3, 0, "ok").
		CallLambdaFunction(szFunc, szJsonString, new CallLambdaListener() {
			@Override
			public void onCallLambdaComplete(boolean bSuccessful, String result) {
				if (bSuccessful) {
					NativeMain.OnLambdaCallback(nFuncIndex, 0, result);
				}
				else {
					NativeMain.OnLambdaCallback(nFuncIndex, 1, null);
				}
			}
		});
	}

	/**
	 * Failures reach the listener on two paths. JSON errors are caught below and reported at once
	 * on the calling thread. Invocation errors, unknown names and null results come back as null
	 * from the background task and are reported in onPostExecute.
	 */
	public static void CallLambdaFunction(final String szFunc, String szJsonString, final CallLambdaListener listener) {

		try {

			// Keys missing from the JSON leave their fields at their defaults, and a null
			// szJsonString sends every field at its default. For example, "{\"id\":7}" sets only
			// id to 7.
			LambdaParam cParam = new LambdaParam();

			if (szJsonString != null) {

				// populate the lambda-object based on the config-data
				JSONObject jObject = new JSONObject(szJsonString);

				// getInt and getString throw JSONException when a present key holds an
				// incompatible value such as "id":"abc". That aborts the call and reports failure
				// before any background work starts.
				if (jObject.has("id")) {
					cParam.setId(jObject.getInt("id"));
				}
				if (jObject.has("model")) {
					cParam.setModel(jObject.getString("model"));
				}
				if (jObject.has("delete")) {
					cParam.setDelete(jObject.getInt("delete"));
				}
				if (jObject.has("support_id")) {
					cParam.setSupport_id(jObject.getInt("support_id"));
				}
				if (jObject.has("target_id")) {
					cParam.setTarget_id(jObject.getInt("target_id"));
				}
				if (jObject.has("follower")) {
					cParam.setFollower(jObject.getInt("follower"));
				}
				if (jObject.has("lang")) {
					cParam.setLang(jObject.getInt("lang"));
				}
				if (jObject.has("appeal")) {
					cParam.setAppeal(jObject.getInt("appeal"));
				}
				if (jObject.has("name")) {
					cParam.setName(jObject.getString("name"));
				}
				if (jObject.has("avatar")) {
					cParam.setAvatar(jObject.getInt("avatar"));
				}
				if (jObject.has("lv")) {
					cParam.setLv(jObject.getInt("lv"));
				}
				if (jObject.has("duration")) {
					cParam.setDuration(jObject.getInt("duration"));
				}
				if (jObject.has("coin")) {
					cParam.setCoin(jObject.getInt("coin"));
				}
				if (jObject.has("dtime")) {
					cParam.setDtime(jObject.getInt("dtime"));
				}
				if (jObject.has("receipt")) {
					cParam.setReceipt(jObject.getString("receipt"));
				}
				if (jObject.has("signature")) {
					cParam.setSignature(jObject.getString("signature"));
				}
				if (jObject.has("gameid")) {
					cParam.setGameid(jObject.getString("gameid"));
				}
				if (jObject.has("allow_duplicate")) {
					cParam.setAllowDuplicate(jObject.getBoolean("allow_duplicate"));
				}
			}

			new AsyncTask<LambdaParam, Void, String>() {

				@Override
				protected String doInBackground(LambdaParam... params) {

					// invoke the function
					try {
						// A new proxy is built from the shared factory on each call. If Initialize
						// failed, the null factory throws here and the task ends with a null
						// result.
						LambdaInvoker cInvoker = s_factory.build(LambdaInvoker.class);

						// The name must match one of these cases exactly; any other name falls to
						// default and returns null, which the listener sees as failure.
						switch(szFunc) {
							case "hs_claimed_support":
								return cInvoker.hs_claimed_support(params[0]);
							case "hs_exists_tour":
								return cInvoker.hs_exists_tour(params[0]);
							case "hs_fetch_support":
								return cInvoker.hs_fetch_support(params[0]);
							case "hs_fetch_tips":
								return cInvoker.hs_fetch_tips(params[0]);
							case "hs_follow":
								return cInvoker.hs_follow(params[0]);
							case "hs_get_followlist":
								return cInvoker.hs_get_followlist(params[0]);
							case "hs_get_ranking":
								return cInvoker.hs_get_ranking(params[0]);
							case "hs_get_tours":
								return cInvoker.hs_get_tours(params[0]);
							case "hs_get_user":
								return cInvoker.hs_get_user(params[0]);
							case "hs_new_id":
								return cInvoker.hs_new_id(params[0]);
							case "hs_tip":
								return cInvoker.hs_tip(params[0]);
							case "hs_write_tour":
								return cInvoker.hs_write_tour(params[0]);
							case "hs_write_user":
								return cInvoker.hs_write_user(params[0]);
							case "hl_gp_iap_ping":
								return cInvoker.hl_gp_iap_ping(params[0]);
							case "hl_gp_iap_verify":
								return cInvoker.hl_gp_iap_verify(params[0]);
							default:
								break;
						}
					}
					catch (Exception e) {
						HLLog.Log("Error occurred:" + e.getMessage());
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					// report the result to the listener
					if (listener != null) {
						// onPostExecute runs on the main thread, so the listener, and through
						// CallLambda the NativeMain callback, is invoked there.
						listener.onCallLambdaComplete(result != null, result);
					}
				}
			}.execute(cParam);

		} catch (Exception e) {

			HLLog.Log("Error occurred:" + e.getMessage());

			if (listener != null) {
				listener.onCallLambdaComplete(false, null);
			}
		}
	}
}
