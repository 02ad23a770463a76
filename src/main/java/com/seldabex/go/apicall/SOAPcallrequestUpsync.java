/*
 * Builds one ksoap2 request from a method name and a list of properties, sends it as a SOAP 1.1
 * call with dotNet set on a background thread, and passes the reply text to a callback. The
 * callback is chosen by the context's type and the identifire string. The constructor sets the
 * action and method before it starts the task, so each instance makes exactly one call.
 */
package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.seldabex.go.MainActivity;
import com.seldabex.go.MainActivityNew;
import com.seldabex.go.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends one SOAP call without a progress dialog (the caller may be a Service) and hands the reply
 * to the splash or dashboard callback chosen by identifire; other contexts get no callback.
 */
public class SOAPcallrequestUpsync {

    private Context mContext;
    private String processMessage;
    private String NAMESPACE = "http://soap.mealsync.example/";
    private String URL = "https://soap.mealsync.example/DMGoWS.asmx";
    private String SOAP_ACTION = "http://soap.mealsync.example/Authenticate";
    private String METHOD_NAME = "Authenticate";
    /**
     * When this is null, the reply is only logged and no callback is made.
     */
    private String identifire = null;
    List<PropertyInfo> mPropertyInfosList = new ArrayList<>();

    public SOAPcallrequestUpsync(Context c, String proMessage, String identifire, List<PropertyInfo> propertyInfos, String methodName) {
        this.mPropertyInfosList = propertyInfos;
        this.mContext = c;
        this.processMessage = proMessage;
        this.identifire = identifire;
        // The action is the namespace followed directly by the method name, so method "X" gives
        // NAMESPACE + "X".
        SOAP_ACTION = NAMESPACE + methodName;
        METHOD_NAME = methodName;
        GolferApiTask task = new GolferApiTask();
        // The task starts from the constructor, so every field it reads must be set before this
        // line.
        task.execute();
    }

    public class GolferApiTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String xmlResponse = null;
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Properties are added in list order, which becomes the parameter order in the
                // request body.
                for (int i = 0; i < mPropertyInfosList.size(); i++) {
                    request.addProperty(mPropertyInfosList.get(i));
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // With dotNet set, ksoap2 writes the parameters in the form ASP.NET web services
                // read.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The transport timeout is 60000 ms; a timeout ends in the catch below.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The reply is read as a single primitive value; a complex reply fails the cast
                // and becomes "Error".
                SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

                xmlResponse = sa.toString();
                Log.e("log_tag", identifire + " : " + xmlResponse);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", identifire + " : " + e);
                // Any failure hands the literal "Error" to the callback, so callers must check for
                // that text rather than for null.
                xmlResponse = "Error";
            }
            return xmlResponse;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            if (identifire == null) {
                return;
            }
            // MainActivityNew is tested before MainActivity in an else-if chain, so a context of
            // both types gets only one callback. An identifire that differs from the name expected
            // for its context gets no callback.
            if (mContext instanceof SplashActivity) {
                if (identifire.equals("Authenticate")) {
                    ((SplashActivity) mContext).getAuthenticateResponce(result);
                }
            } else if (mContext instanceof MainActivityNew) {
                if (identifire.equals("SendDeviceToken")) {
                    ((MainActivityNew) mContext).getSendDeviceTokenResponce(result);
                }
            } else if (mContext instanceof MainActivity) {
                if (identifire.equals("SendDeviceToken")) {
                    ((MainActivity) mContext).getSendDeviceTokenResponce(result);
                }
            }
        }
    }
}
