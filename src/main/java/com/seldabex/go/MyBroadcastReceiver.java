/*
 * Fetches messages newer than the last stored one from a SOAP web service whenever a broadcast
 * arrives, and saves them in the local database. onReceive takes the shared Databasehelper from
 * MyApplication, callApiToGetMessages reads the last stored message id, and getMessages builds the
 * AuthKey, UserID and LastMessageID properties. Those properties go both to SOAPcallrequestUpsync
 * and to GolferApiTask. GolferApiTask reads the shared property list and the SOAP_ACTION and
 * METHOD_NAME fields on a background thread. Its onPostExecute parses the Messages array, inserts
 * each message, then asks the database for its message counter.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

public class MyBroadcastReceiver extends BroadcastReceiver {

	private Context mContext;
	private Databasehelper mDatabasehelper;

	private String NAMESPACE = "http://webservice.portal.example/";
	private String URL = "https://webservice.portal.example/DMGoWS.asmx";
	/**
	 * SOAP_ACTION and METHOD_NAME start at Authenticate and are switched to GetMessages by
	 * getMessages before the task reads them.
	 */
	private String SOAP_ACTION = NAMESPACE + "Authenticate";
	private String METHOD_NAME = "Authenticate";

	/**
	 * Filled by getMessages and read by GolferApiTask; entries are appended on each call.
	 */
	List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// The context must be an Activity, since the Application is reached through that cast; any
		// other context throws ClassCastException.
		mDatabasehelper = ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject();
		// Without the database there is nowhere to store messages, so nothing is fetched.
		if (mDatabasehelper == null) {
			return;
		}
		callApiToGetMessages();

	}

	public void callApiToGetMessages() {

		// Returns the same static helper already fetched in onReceive.
		mDatabasehelper = ((MyApplication) ((Activity) mContext).getApplication()).getDBHelperObject();

		// The id of the last stored message is sent as LastMessageID.
		MessagesBean messagesBean = mDatabasehelper.getLastMessageId();
		getMessages(messagesBean);

	}

	/*
	 * API call to get multiple messages from server
	 */
	private void getMessages(MessagesBean messagesBean) {
		SharedPreferences pref = mContext.getSharedPreferences("pref", mContext.MODE_PRIVATE);

		PropertyInfo mPropertyInfo;
		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("AuthKey");
		mPropertyInfo.setValue(pref.getString("Token", ""));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("UserID");
		// UserID is sent as null when none was stored.
		mPropertyInfo.setValue(pref.getString("UserID", null));
		mPropertyInfo.setType(String.class);
		mPropertyInfosList.add(mPropertyInfo);

		mPropertyInfo = new PropertyInfo();
		mPropertyInfo.setName("LastMessageID");
		mPropertyInfo.setValue(messagesBean.getId());
		mPropertyInfo.setType(Integer.class);
		mPropertyInfosList.add(mPropertyInfo);

		new SOAPcallrequestUpsync(mContext, "", "GetMessages", mPropertyInfosList, "GetMessages");

		// These fields must be set before execute(), because doInBackground reads them on its own
		// thread.
		SOAP_ACTION = "http://webservice.portal.example/GetMessages";
		METHOD_NAME = "GetMessages";
		new GolferApiTask().execute();
	}

	public class GolferApiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String res = null;

			try {

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				for (int i = 0; i < mPropertyInfosList.size(); i++) {
					request.addProperty(mPropertyInfosList.get(i));
				}

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// dotNet makes ksoap2 encode the envelope in the form an ASP.NET service expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// A reply that is not a single primitive fails this cast and falls into the catch.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				res = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
				// The "Error" marker is not valid JSON, so onPostExecute reaches its JSONException
				// handler and stores nothing.
				res = "Error";
			}
			return res;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			Log.e("api", result);
			List<MessagesBean> mMessagesBeans = new ArrayList<MessagesBean>();
			try {
				JSONObject mJsonObject = new JSONObject(result);
				JSONArray mJsonArray;

				if (mJsonObject.has("Messages")) {
					mJsonArray = mJsonObject.getJSONArray("Messages");
					for (int i = 0; i < mJsonArray.length(); i++) {
						JSONObject mMessageObj = mJsonArray.getJSONObject(i);
						MessagesBean messagesBean = new MessagesBean();

						// Missing or null fields become 0 or null instead of throwing.
						messagesBean.setId(mMessageObj.isNull("MessageID") ? 0 : mMessageObj.getInt("MessageID"));
						messagesBean.setSender(mMessageObj.isNull("Sender") ? 0 : mMessageObj.getInt("Sender"));
						messagesBean.setText(mMessageObj.isNull("Text") ? null : mMessageObj.getString("Text"));
						// The "DsteTime" string is turned into a timestamp by
						// MailActivity.strDateToUnixTimestamp.
						messagesBean.setDate(mMessageObj.isNull("DsteTime") ? null : MailActivity.strDateToUnixTimestamp(mMessageObj.getString("DsteTime")));
						// Each fetched message is stored with read flag 0.
						messagesBean.setReadflag(0);
						mMessagesBeans.add(messagesBean);
					}
					if (mMessagesBeans.size() > 0) {
						// The database is opened only when there is something to insert.
						mDatabasehelper.openDataBase();
						for (MessagesBean mBean : mMessagesBeans) {
							mDatabasehelper.insertMessage(mBean);
						}
					}
				}
			} catch (JSONException e) {
				// no value found here,not error
				Log.e("TAG", "No result found " + e);
			}
			try {
				// Any exception here, including a null helper, is caught and logged.
				mDatabasehelper = ((MyApplication) ((Activity) mContext).getApplication()).getDBHelperObject();
				mDatabasehelper.getMessageCounter();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
