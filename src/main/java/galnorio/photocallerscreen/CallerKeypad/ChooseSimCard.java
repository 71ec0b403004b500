/*
 * Lets the user pick which SIM places a call to the number in the "number" extra. onCreate reads
 * the "service" preference into the SIM views' clickability and isServiceStopped, then starts
 * InCallServiceImpl. isSimAvailable then shows a sim1 or sim2 view for each active subscription in
 * slots 0 and 1. Tapping a SIM view checks the number, calls call with slot 0 or 1 and finishes,
 * while the close, cross and cancel controls only finish. call resolves a phone account from the
 * slot and hands the number to TelecomManager.placeCall.
 */
package galnorio.photocallerscreen.CallerKeypad;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.Callerservice.InCallServiceImpl;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SP_RATE;
import galnorio.photocallerscreen.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseSimCard extends AppCompatActivity {
    LinearLayout closeLinearSim, MainLinearSimHolder;
    RecyclerView simlist;
    String carrierName1, carrierName2, stringExtra2;
    TextView cancel;
    String number;
    Boolean isServiceStopped = false;
    /**
     * Finishes the activity on any broadcast it receives, without looking at the intent.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Holds the SubscriptionInfo for each active slot found by isSimAvailable, slot 0 first.
     */
    ArrayList<SubscriptionInfo> simCard = new ArrayList<>();
    Context context;
    LinearLayout sim1, sim2;
    ImageView closedialogsim, imgsim1, imgsim2, lineone, linetwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose_sim_card);

        sim1 = findViewById(R.id.sim1);
        sim2 = findViewById(R.id.sim2);

        closedialogsim = findViewById(R.id.closedialogsim);
        imgsim2 = findViewById(R.id.imgsim2);
        imgsim1 = findViewById(R.id.imgsim1);

        lineone = findViewById(R.id.line1forsim);
        linetwo = findViewById(R.id.line2forsim);
        cancel = findViewById(R.id.cancel);

        MainLinearSimHolder = findViewById(R.id.MainLinearSimHolder);
        closeLinearSim = findViewById(R.id.closeLinearSim);

        // The value is read as a string. Exactly "off" takes the first branch and any other
        // non-empty value the second. An empty value leaves the clickability at its layout state
        // and isServiceStopped false.
        String serviceState = SP_RATE.get_int_value_from_sp(ChooseSimCard.this, "service", "on");

        if (!StringUtils.isEmpty(serviceState)) {
            if (serviceState.equals("off")) {
                sim1.setClickable(false);
                sim2.setClickable(false);
                isServiceStopped = true;
            } else {
                sim1.setClickable(true);
                sim2.setClickable(true);
                isServiceStopped = false;
            }
        }


        // May be null when the launching intent has no such extra; the click handlers test it with
        // StringUtils.isEmpty before comparing.
        number = getIntent().getStringExtra("number");

        startService(new Intent(ChooseSimCard.this, InCallServiceImpl.class));

        // Called for its side effects: it shows the view of each active SIM and fills simCard and
        // the carrier names.
        isSimAvailable(ChooseSimCard.this);//get the sim card here

        closeLinearSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closedialogsim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Slot 0 path: an empty or "Unknown" number only shows a toast and keeps the screen open;
        // otherwise the call is placed and the screen finishes.
        sim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(number)) {
                    Toast.makeText(ChooseSimCard.this, "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
                } else if (number.equals("Unknown")) {
                    Log.e("popupcall", "number get's unknown");
                    Toast.makeText(ChooseSimCard.this, "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
                } else {
                    call(ChooseSimCard.this, number, 0);
                    Log.e("popupcall", "number " + number + " 0");
                    finish();
                }
            }
        });
        // Same checks as sim1, but the unknown test compares against the R.string.unknown
        // resource, and slot 1 is passed.
        sim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(number)) {
                    Toast.makeText(ChooseSimCard.this, "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
                    Log.e("popupcall", "number get's unknown 1");
                } else if (number.equals(getResources().getString(R.string.unknown))) {
                    Log.e("popupcall", "number get's unknown");
                    Toast.makeText(ChooseSimCard.this, "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
                } else {
                    call(ChooseSimCard.this, number, 1);
                    Log.e("popupcall", "number " + number + " 1");
                    finish();
                }
            }
        });
        resize();

    }

    /**
     * HelperResizer.getInstance(this) runs first, then each view gets a width and height pair, for
     * example 985 by 869 for the holder and 867 by 1 for the divider lines.
     */
    private void resize() {
        HelperResizer.getInstance(this);
        HelperResizer.setSize(closedialogsim, 30, 30, true);
        HelperResizer.setSize(imgsim1, 365, 353, true);
        HelperResizer.setSize(imgsim2, 365, 353, true);
        HelperResizer.setSize(MainLinearSimHolder, 985, 869, true);

        HelperResizer.setSize(lineone, 867, 1, true);
        HelperResizer.setSize(linetwo, 867, 1, true);

    }


    /**
     * From API 22 it asks SubscriptionManager for the active subscription in slot 0 and in slot 1.
     * Each non-null one is added to simCard, its carrier name is stored and its view is made
     * visible. It returns true if at least one exists. With only slot 1 active, only sim2 shows
     * and simCard holds one entry. Older versions read TelephonyManager's SIM serial number
     * instead.
     */
    public boolean isSimAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subMgr = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo subscription1 = subMgr.getActiveSubscriptionInfoForSimSlotIndex(0);
            SubscriptionInfo subscription2 = subMgr.getActiveSubscriptionInfoForSimSlotIndex(1);

            if (subscription1 != null || subscription2 != null) {
                if (subscription1 != null) {
                    simCard.add(subscription1);
                    carrierName1 = String.valueOf(subscription1.getCarrierName());
                    sim1.setVisibility(View.VISIBLE);
                }
                if (subscription2 != null) {
                    simCard.add(subscription2);
                    carrierName2 = String.valueOf(subscription2.getCarrierName());
                    sim2.setVisibility(View.VISIBLE);
                }

                return true;
            }

        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            String simSerialNumber = telephonyManager.getSimSerialNumber();
            if (simSerialNumber != null) {
                Toast.makeText(context, "Sim Not Available", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Without CALL_PHONE it requests the permission with code 101 and returns. Nothing here
     * retries the call, so the user must tap a SIM again after granting.
     */
    public void call(Context context, String number, int slot) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
            return;
        }

        try {
            // Uri.encode escapes characters such as '#' that would otherwise be read as URI
            // syntax.
            Uri uri = Uri.parse("tel: " + Uri.encode(number));

            // The launching intent is reused, so its extras, including "number", travel into
            // placeCall along with the slot and account extras added below.
            Intent intent = getIntent();
            // The callers in this class pass only 0 or 1, so here the slot extra is always set.
            if (slot != -1) {
                intent.putExtra("com.android.phone.extra.slot", slot);
            }

            TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
            List<PhoneAccountHandle> phoneAccountHandleList = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
            }

            if (phoneAccountHandleList.size() > 0) {
                // Takes the account at the slot index when it exists, else the first one. With one
                // account, slot 1 falls back to index 0; with two accounts, slot 1 picks index 1.
                PhoneAccountHandle phoneAccountHandle = phoneAccountHandleList.get(slot < phoneAccountHandleList.size() ? slot : 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This extra tells placeCall which account to use.
                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
                }
                TelecomManager telecomManager1 = (TelecomManager) getSystemService(TELECOM_SERVICE);
                // When no TelecomManager is returned, the intent holding the slot and account
                // extras is passed to startActivity instead of placeCall.
                if (telecomManager1 == null) {
                    context.startActivity(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    telecomManager1.placeCall(uri, intent.getExtras());
                }
            } else {
                Toast.makeText(context, "No Sim Detect", Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            Toast.makeText(context, "Couldn't make a screen due to security reasons", Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            Toast.makeText(context, "Couldn't make a screen, no phone number", Toast.LENGTH_LONG).show();
        }
    }
}
