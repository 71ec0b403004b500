package galnorio.photocallerscreen.CallerKeypad;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import galnorio.photocallerscreen.CallerAdapter.ViewPagerAdapter;
import galnorio.photocallerscreen.CallerFragments.ContactList;
import galnorio.photocallerscreen.CallerFragments.KeypadFragment;
import galnorio.photocallerscreen.R;

/**
 * The dialer: the keypad and the contacts as two pages, switched by swiping or by the two tabs
 * above them. It also answers ACTION_DIAL; KeypadFragment takes no number from outside, so a tel:
 * number sent with it is not filled in and the keypad opens empty.
 */
public class PhoneDialer extends AppCompatActivity {
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    TextView tvKeypad, tvContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_phone_dialer);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tvKeypad = (TextView) findViewById(R.id.tvKeypad);
        tvContacts = (TextView) findViewById(R.id.tvContacts);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.add(new KeypadFragment(), "Keypad");
        viewPagerAdapter.add(new ContactList(this), "Contacts");
        viewPager.setAdapter(viewPagerAdapter);

        // Each tab shows its page's title and opens that page.
        tvKeypad.setText(viewPagerAdapter.getPageTitle(0));
        tvContacts.setText(viewPagerAdapter.getPageTitle(1));
        tvKeypad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tvContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        showTab(viewPager.getCurrentItem());
    }

    /**
     * The tab of the shown page is drawn in full, the other one faded.
     */
    private void showTab(int position) {
        tvKeypad.setAlpha(position == 0 ? 1f : 0.5f);
        tvContacts.setAlpha(position == 1 ? 1f : 0.5f);
    }

    public void onBack(View view) {
        finish();
    }
}
