/*
 * Shows a message thread between the user and the server, kept in a local database that the
 * application object shares. On every resume or pull-to-refresh it reads the last stored message,
 * asks the server through a SOAP request for messages after it, and stores what getMessageResult
 * parses. Sending builds a second SOAP request, and sendMessageResult stores the reply under the
 * id the server returns. Both result methods then call addMessages, which clears the container and
 * rebuilds it from the database with a date header per day. mEnterMessage, limitCounter and
 * dateCheckerlist are state shared across these calls.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MessagesBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

@SuppressLint("SimpleDateFormat")
public class MailActivity extends Activity {

    /**
     * The activity itself. It is used for inflating rows, and cast back to Activity to reach the
     * application's database helper.
     */
    private Context mContext;
    private Button mBackButton;
    private EditText editTextSendMsg;
    /**
     * Text of the last message handed to sendMessage, read back in sendMessageResult so it can be
     * stored with the server's MessageID; a second send before the first reply overwrites it.
     */
    private String mEnterMessage;


    private Databasehelper mDatabasehelper;
    /**
     * Day keys in dd-MM-yyyy form that already have a header in the current rebuild; addMessages
     * clears it so each day gets exactly one header per rebuild.
     */
    private ArrayList<String> dateCheckerlist = new ArrayList<String>();
    private Button buttonSend;
    /**
     * Passed to getAllMessages as its limit; starts at 10, grows by 10 on each show-more tap and
     * is never reset while this activity lives.
     */
    private int limitCounter = 10;

    ScrollView mScrollView;
    PullToRefreshScrollView mPullRefreshScrollView;


    /**
     * Container used to hold Messages
     */
    private ViewGroup mContainerView;


    /*
     * On create lifecycle Method
     */

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.setPackageName(getPackageName());
        setContentView(R.layout.activity_message);
        mContext = this;
        // Must run before onResume, because callApiToGetMessages needs the mDatabasehelper set
        // here.
        initialize();
    }

    /*
    * On Resume lifecycle Method
    */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the thread is
        // refreshed each time the screen returns.
        callApiToGetMessages();
    }


    /**
     * Sends Api Request to get All Messages
     */
    public void callApiToGetMessages() {
        try {
            // The last stored message supplies the marker sent to the server, so only newer
            // messages are requested; any exception here is printed and no request is made.
            mDatabasehelper.openDataBase();
            MessagesBean messagesBean = mDatabasehelper.getLastMessageId();
            getMessages(messagesBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called to initialize variables of the class
     */
    private void initialize() {

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView1);
        // A pull gesture runs the same fetch; getMessageResult ends the refresh animation when the
        // reply arrives.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                callApiToGetMessages();
            }
        });

        // The inner ScrollView that sendScroll moves to the bottom.
        mScrollView = mPullRefreshScrollView.getRefreshableView();

        mDatabasehelper = ((MyApplication) getApplication()).getDBHelperObject();
        mBackButton = (Button) findViewById(R.id.buttonBack);
        mBackButton.setOnClickListener(mClickListener);
        mContainerView = (ViewGroup) findViewById(R.id.message_container);
        editTextSendMsg = (EditText) findViewById(R.id.editTextSendMsg);
        buttonSend = (Button) findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected, and the trimmed text is what gets sent.
                if (editTextSendMsg.getText().toString().trim().length() > 0) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextSendMsg.getWindowToken(), 0);
                    sendMessage(editTextSendMsg.getText().toString().trim());

                } else {
                    Toast.makeText(MailActivity.this, "Message must not blank", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Listener Used to detect Ui Click Event
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int mId = v.getId();
            if (mId == R.id.buttonBack) {
                finish();
            }
        }
    };

    /**
     * Get Date Stamp
     *
     * @throws ParseException
     */
    @SuppressLint("SimpleDateFormat")
    private String getTimeStamp(long unixDateFormate) throws ParseException {

        Calendar mCalendar = Calendar.getInstance();
        // The stored value is in seconds, so it is multiplied by 1000 for Date, which takes
        // milliseconds.
        Date mDate = new Date(unixDateFormate * 1000L); // *1000 is to convert
        // seconds
        SimpleDateFormat mCompareDateFOrmater = new SimpleDateFormat("dd-MM-yyyy");
        String sysDate = mCompareDateFOrmater.format(mCalendar.getTime());
        String SerDate = mCompareDateFOrmater.format(mDate);
        // Formatting to dd-MM-yyyy and parsing back drops the time of day, so the comparison below
        // is by calendar day: a message from late yesterday gives a different day than now and
        // gets no prefix.
        Date date1 = mCompareDateFOrmater.parse(sysDate);
        Date date2 = mCompareDateFOrmater.parse(SerDate);
        SimpleDateFormat mDesiredDateFormat = new SimpleDateFormat("dd-MMMM-yyyy ");
        // The result is the day, the full month name, the year and a trailing space; a message
        // from today gets "Today " in front.
        String timestamp = mDesiredDateFormat.format(mDate);
        if (date1.compareTo(date2) == 0) {

            timestamp = "Today " + timestamp;

        }


        return timestamp;
    }


    /**
     * Send Message
     *
     * @param message
     */
    private void sendMessage(String message) {
        // Kept for sendMessageResult, which stores this text once the server confirms it.
        mEnterMessage = message;
        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        // The token falls back to an empty string, while UserID falls back to null.
        mPropertyInfo.setValue(pref.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        mPropertyInfosList.add(mPropertyInfo);

        PropertyInfo mPropertyInfo1 = new PropertyInfo();
        mPropertyInfo1.setName("UserID");
        mPropertyInfo1.setValue(pref.getString("UserID", null));
        mPropertyInfo1.setType(String.class);
        mPropertyInfosList.add(mPropertyInfo1);

        PropertyInfo mPropertyInfo2 = new PropertyInfo();
        mPropertyInfo2.setName("MessageText");
        mPropertyInfo2.setValue(message);
        mPropertyInfo2.setType(String.class);
        mPropertyInfosList.add(mPropertyInfo2);
        new SOAPcallrequest(mContext, "Sending message...", "sendMessage",
                mPropertyInfosList, "SendMessage");

    }

    /**
     * receives result from send message api call
     *
     * @param result
     */
    public void sendMessageResult(String result) {
        Log.i("Message sent", "result :" + result);
        try {
            // The reply must be a JSON array whose first object has MessageID; an empty array
            // makes getJSONObject(0) throw, and the catch below only prints it.
            JSONArray mResultArray = new JSONArray(result);
            JSONObject mJsonObject = mResultArray.getJSONObject(0);
            if (mJsonObject.has("MessageID")) {
                SharedPreferences prefs = getSharedPreferences("pref",
                        Context.MODE_PRIVATE);
                try {
                    Log.e("Date", "Date: " + mJsonObject.getString("DateTime"));
                    String DateTime= mJsonObject.getString("DateTime");
                    // The stored row uses the server's id, the user's own UserID ("0" if absent)
                    // and the server DateTime converted to seconds; a non-numeric UserID throws
                    // NumberFormatException, which is caught below.
                    MessagesBean messagesBean = new MessagesBean(
                            mJsonObject.getInt("MessageID"),
                            Integer.valueOf(prefs.getString("UserID", "0")), 1, mEnterMessage, strDateToUnixTimestamp(DateTime));

                    Log.e("Date", "Date: " + mJsonObject.getString("DateTime"));

                    mDatabasehelper = ((MyApplication) ((Activity) mContext)
                            .getApplication()).getDBHelperObject();
                    mDatabasehelper
                            .insertMessage(messagesBean);

                    /**
                     * Update Message list
                     */
                    editTextSendMsg.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            editTextSendMsg.getWindowToken(), 0);
                    // The list is rebuilt from the database and then scrolled down; addMessages
                    // alone scrolls only at the default limit, so this call scrolls after a send
                    // whatever the limit is.
                    addMessages();
                    sendScroll();

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(mContext, "Error Msg", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Api call to get message
     */

    private void getMessages(MessagesBean messagesBean) {
        SharedPreferences prefs = getSharedPreferences("pref",
                Context.MODE_PRIVATE);

        List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(prefs.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        mPropertyInfosList.add(mPropertyInfo);

        PropertyInfo mPropertyInfo1 = new PropertyInfo();
        mPropertyInfo1.setName("UserID");
        mPropertyInfo1.setValue(prefs.getString("UserID", null));
        mPropertyInfo1.setType(String.class);
        mPropertyInfosList.add(mPropertyInfo1);

        // "0" is sent when nothing newer than the start is stored; otherwise the stored seconds
        // are sent as MM/dd/yyyy HH:mm:ss, e.g. a stored "60" becomes 60000 ms, one minute after
        // the epoch in the local zone.
        String DateStringPass = "0";
        try {
            if (!messagesBean.getDate().equalsIgnoreCase("0")) {
                DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                DateStringPass = formatter.format(Long.valueOf(Long.valueOf(messagesBean.getDate()) * 1000));
                Log.e("log_tag", "Date: " + DateStringPass);
            }

        } catch (Exception e) {
            // If the stored date is null or not numeric, the message id is sent as the marker
            // instead.
            DateStringPass = "" + messagesBean.getId();
        }

        PropertyInfo mPropertyInfo2 = new PropertyInfo();
        mPropertyInfo2.setName("LastMessageID");
        mPropertyInfo2.setValue(DateStringPass);
        mPropertyInfo2.setType(String.class);
        mPropertyInfosList.add(mPropertyInfo2);

        new SOAPcallrequest(mContext, "Getting all messages...", "getMessage",
                mPropertyInfosList, "GetMessages");
    }

    /**
     * Api Result
     *
     * @param result
     */
    public void getMessageResult(String result) {
        Log.e("api", result);
        List<MessagesBean> mMessagesBeans = new ArrayList<MessagesBean>();
        try {

            // Called before any parsing, so the pull-to-refresh animation stops even when the
            // reply is not valid JSON.
            mPullRefreshScrollView.onRefreshComplete();
            // parsing json data

            JSONObject mJsonObject = new JSONObject(result);
            // A reply without a Messages array stores nothing, but the list is still redrawn from
            // the database below.
            if (mJsonObject.has("Messages")) {
                JSONArray mMessagesArray = mJsonObject.getJSONArray("Messages");
                for (int i = 0; i < mMessagesArray.length(); i++) {

                    JSONObject mMessageObj = mMessagesArray.getJSONObject(i);

                    MessagesBean messagesBean = new MessagesBean();

                    // Missing or null fields become 0 or null instead of throwing. The date key is
                    // read as spelled, "DsteTime", and converted to seconds.
                    messagesBean.setId(mMessageObj.isNull("MessageID") ? 0
                            : mMessageObj.getInt("MessageID"));
                    messagesBean.setSender(mMessageObj.isNull("Sender") ? 0
                            : mMessageObj.getInt("Sender"));
                    messagesBean.setText(mMessageObj.isNull("Text") ? null
                            : mMessageObj.getString("Text"));
                    messagesBean.setDate((mMessageObj.isNull("DsteTime") ? null
                            : strDateToUnixTimestamp(mMessageObj.getString("DsteTime"))));
                    messagesBean.setReadflag(1);
                    mMessagesBeans.add(messagesBean);
                }

                if (mMessagesBeans.size() > 0) {

                    mDatabasehelper = ((MyApplication) ((Activity) mContext)
                            .getApplication()).getDBHelperObject();


                    for (MessagesBean mBean : mMessagesBeans) {
                        mDatabasehelper
                                .insertMessage(mBean);
                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Runs even after a JSON failure, so the screen always shows what is cached.
        addMessages();
    }

    /**
     * Add Messages
     */

    private void addMessages() {
        // Both the header record and the views are reset, so repeated rebuilds neither duplicate
        // headers nor stack rows.
        dateCheckerlist.clear();
        mContainerView.removeAllViews();

        // The show-more row is always the first child, above the oldest message shown.
        addshowMoreView();
        mDatabasehelper = ((MyApplication) ((Activity) mContext)
                .getApplication()).getDBHelperObject();

        List<MessagesBean> mMessagesBeans = mDatabasehelper
                .getAllMessages(limitCounter);

        // Each message adds a date header first if its day has not appeared yet, then its own
        // bubble, in the order the database returns them.
        for (MessagesBean mBean : mMessagesBeans) {
            setMessageInList(mBean);
        }

        // After a show-more tap the limit is above 10, so the view is not forced back to the
        // bottom.
        if (limitCounter == 10) {
            sendScroll();
        }

    }

    /**
     * Scroll
     */
    private void sendScroll() {
        // The Handler is bound to the calling thread's looper. The background thread waits 100 ms
        // and then posts the scroll back to it, giving the new rows time to be laid out so
        // fullScroll reaches the true bottom.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }).start();
    }

    /**
     * Show more content
     */
    private void addshowMoreView() {

        // Inflated with attachToRoot false so the layout parameters come from mContainerView, then
        // added explicitly.
        ViewGroup datestamp = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.show_more_messages, mContainerView, false);
        TextView mMoreMesssagesView = (TextView) datestamp
                .findViewById(R.id.textviewShowMore);

        mMoreMesssagesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap asks for 10 more rows and rebuilds the whole list.
                limitCounter = limitCounter + 10;
                addMessages();
            }
        });

        mContainerView.addView(datestamp);
    }

    /**
     * Set content in Message List
     *
     * @param messagesBean
     */
    private void setMessageInList(MessagesBean messagesBean) {
        Calendar mCalendar = Calendar.getInstance();
        Date mDate = new Date(Long.valueOf(messagesBean.getDate()) * 1000L); // *1000 is to convert
        // seconds
        SimpleDateFormat mCompareDateFOrmater = new SimpleDateFormat("dd-MM-yyyy");
        // The header is added only for a day not seen in this rebuild, and the day is recorded
        // only after its header was added.
        if (!dateCheckerlist.contains(mCompareDateFOrmater.format(mDate))) {
            try {
                adddateStamp(getTimeStamp(Long.valueOf(messagesBean.getDate())));
                dateCheckerlist.add(mCompareDateFOrmater.format(mDate));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences prefs = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        // Messages whose sender equals the stored UserID (default "0") are drawn as sent; all
        // others are drawn as received.
        if (messagesBean.getSender() == Integer.valueOf(prefs.getString("UserID", "0"))) {
            addMsgSent(messagesBean.getText());
        } else {
            addMsgRecieved(messagesBean.getText());
        }
    }


    /**
     * Add Date stamps
     */

    private void adddateStamp(String date) {

        // Like the message rows, the header is inflated against the container for its layout
        // parameters and appended at the end.
        ViewGroup datestamp = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.custom_date_view, mContainerView, false);
        TextView textViewDate = (TextView) datestamp.findViewById(R.id.date);
        textViewDate.setText(date);
        mContainerView.addView(datestamp);

    }

    /**
     * Add sender messages
     */

    private void addMsgSent(String msg) {

        ViewGroup datestamp = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.custom_message_sent_view, mContainerView, false);
        TextView mMsgSent = (TextView) datestamp
                .findViewById(R.id.msg_sent);
        mMsgSent.setText(msg);
        mContainerView.addView(datestamp);

    }

    /**
     * Add Recieved messages
     */
    private void addMsgRecieved(String msg) {

        // Received messages use their own layout and text view id, so they can be styled apart
        // from sent ones.
        ViewGroup datestamp = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.custom_message_recieved_view, mContainerView,
                        false);
        TextView mMsgRecieved = (TextView) datestamp
                .findViewById(R.id.msg_recieved);
        mMsgRecieved.setText(msg);
        mContainerView.addView(datestamp);

    }


    /*
      * Get unix timestamp from Date
     */

    static String strDateToUnixTimestamp(String dt) {
        // The input must match MM/dd/yyyy HH:mm:ss and is read in the device's default time zone;
        // the result is seconds since the epoch as a decimal string, the form getMessages and
        // setMessageInList read back.
        Date date = null;
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            date = formatter.parse(dt);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // Milliseconds are turned into whole seconds by integer division, e.g. 1500 ms becomes 1.
        // If the parse fails, the current time stands in for the date.
        long unixtime = (date != null ? date : new Date()).getTime() / 1000;
        return String.valueOf(unixtime);


    }



    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime() throws ParseException {
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat mCompareDateFOrmater = new SimpleDateFormat("dd-MM-yyyy");
        String sysDate = mCompareDateFOrmater.format(mCalendar.getTime());
        // Formatting and parsing back leaves the string unchanged, so the result is simply today's
        // date as dd-MM-yyyy.
        Date date1 = mCompareDateFOrmater.parse(sysDate);

        return mCompareDateFOrmater.format(date1);
    }

    public static Date getTime(String dt) throws ParseException {

        // Same pattern as strDateToUnixTimestamp, but an unparsable string returns null instead of
        // the current time; the declared ParseException never leaves, because it is caught here.
        Date date = null;
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            date = formatter.parse(dt);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;
        
    }


}
