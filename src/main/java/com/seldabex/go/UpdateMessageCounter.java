/*
 * Fetches new messages and refreshes the unread badge as soon as it is constructed. The
 * constructor reads the last stored message id from the application's database helper and builds
 * AuthKey, UserID and LastMessageID parameters. It then runs a background SOAP GetMessages call.
 * On completion, the reply's Messages array is stored as unread rows, and the count from
 * getMessageCounter is passed to MainActivityNew.updateBadge. The parameter list and the SOAP
 * action and method fields are instance state read by the task, so getMessages must fill them
 * before execute.
 */
package com.seldabex.go;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MessagesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UpdateMessageCounter {
	private Databasehelper mDatabasehelper;
	Context mContext = null;

	/**
	 * Action and method start as Authenticate; getMessages switches both to GetMessages before the
	 * task runs.
	 */
	private String NAMESPACE = "http://api.example/";
	private String URL = "https://api.example/Service.asmx";
	private String SOAP_ACTION = "http://api.example/Authenticate";
	private String METHOD_NAME = "Authenticate";

	/**
	 * Filled by getMessages and read on the worker thread by doInBackground, which sends every
	 * entry in insertion order.
	 */
	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

	public UpdateMessageCounter(Context mContext) {
		this.mContext = mContext;

		callApiToGetMessages();
	}

	public void callApiToGetMessages() {
		mDatabasehelper = ((MyApplication) mContext
				.getApplicationContext()).getDBHelperObject();

		MessagesBean messagesBean = mDatabasehelper.getLastMessageId();

		getMessages(messagesBean);

	}

	private void getMessages(MessagesBean messagesBean) {
		SharedPreferences pref = mContext.getSharedPreferences(
				"pref", 0);
		PropertyInfo mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		// A missing token is sent as an empty string, while a missing user id is sent as null.
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		mPropertyInfo.setValue(pref.getString("UserID",
				null));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("LastMessageID");
		mPropertyInfo.setValue(messagesBean.getId());
		mPropertyInfo.setType(Integer.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallrequestUpsync(
				mContext, "", "GetMessages", mPropertyInfosList, "GetMessages");

		// These must change before execute, since doInBackground reads them when it builds and
		// sends the request.
		SOAP_ACTION = "http://api.example/GetMessages";
		METHOD_NAME = "GetMessages";

		new GolferApiTask().execute();
	}

	public class GolferApiTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			SoapObject mSoapObject;
			try {

				mSoapObject = new SoapObject(NAMESPACE, METHOD_NAME);
				for (int i = 0; i < mPropertyInfosList.size(); i++) {
					mSoapObject.addProperty(mPropertyInfosList.get(i));
				}

				SoapSerializationEnvelope mSoapSerializationEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet set to true makes ksoap2 encode the envelope the way an ASMX service
				// expects.
				mSoapSerializationEnvelope.dotNet = true;
				mSoapSerializationEnvelope.setOutputSoapObject(mSoapObject);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.call(SOAP_ACTION,
						mSoapSerializationEnvelope);
				// The reply is read as a single primitive string; any failure, including a
				// response that is not a SoapPrimitive, makes the result the literal "Error".
				SoapPrimitive resultsString = (SoapPrimitive) mSoapSerializationEnvelope
						.getResponse();
				result = resultsString.toString();
			} catch (Exception e) {
				e.printStackTrace();
				result = "Error";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.e("api", result);

			List<MessagesBean> mMessagesBeans = new ArrayList<MessagesBean>();
			try {
				// "Error" or any non-JSON text throws JSONException, which is logged and skips
				// storing; the badge below is still updated.
				JSONObject mJsonObject = new JSONObject(result);
				if (mJsonObject.has("Messages")) {
					JSONArray mJsonArray = mJsonObject
							.getJSONArray("Messages");
					for (int i = 0; i < mJsonArray.length(); i++) {

						JSONObject mMessageObj = mJsonArray.getJSONObject(i);

						MessagesBean messagesBean = new MessagesBean();
						// Null fields fall back to 0 or null, the date is converted to a
						// timestamp, and every message is stored unread with readflag 0.
						messagesBean
								.setId(mMessageObj.isNull("MessageID") ? 0
										: mMessageObj.getInt("MessageID"));
						messagesBean.setSender(mMessageObj.isNull("Sender") ? 0
								: mMessageObj.getInt("Sender"));
						messagesBean.setText(mMessageObj.isNull("Text") ? null
								: mMessageObj.getString("Text"));
						messagesBean.setDate(mMessageObj.isNull("DsteTime") ? null
								: MailActivity.strDateToUnixTimestamp(mMessageObj.getString("DsteTime")));
						messagesBean.setReadflag(0);

						mMessagesBeans.add(messagesBean);
					}
					if (mMessagesBeans.size() > 0) {
						mDatabasehelper = ((MyApplication) mContext
								.getApplicationContext()).getDBHelperObject();
						for (MessagesBean mBean : mMessagesBeans) {
							mDatabasehelper.insertMessage(mBean);
						}
					}
				}
			} catch (JSONException e) {

				Log.e("TAG", "No result found " + e);
			}

			// update counter

			String counter = "0";
			// The counter stays "0" if the database read throws, so updateBadge is always reached.
			try {
				mDatabasehelper = ((MyApplication) mContext
						.getApplicationContext()).getDBHelperObject();

				counter = mDatabasehelper.getMessageCounter();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			MainActivityNew.updateBadge(counter);
		}
	}
}
