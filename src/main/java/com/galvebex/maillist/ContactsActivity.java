/*
 * Lets the user pick a phone contact and returns its number as the activity result. initView sets
 * up the list and its adapter over the shared contacts list, then asks for READ_CONTACTS. Only
 * when permissionSuccess reports that request does loadContacts fill the list from the phone data
 * provider, sorted by display name. Until then, or if no numbers are found, the empty view shows.
 * A tap puts that row's cleaned number into the result intent and finishes.
 */
package com.galvebex.maillist;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：列出手机联系人的姓名和号码，点选后把号码以 "moblie" 交回调用方。
 */
public class ContactsActivity extends TextHeaderActivity {

    /**
     * Request code that ties the permission result back to the contacts request.
     */
    private static final int PERMISSION_CONTACTS = 1;

    private ListView contacts_lv;
    /**
     * Backing list of the adapter. loadContacts edits it in place because the adapter holds this
     * list, so a replacement list would not show.
     */
    private List<Map<String, String>> contacts = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_contacts);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "选择联系人");
    }

    @Override
    public void initView() {
        contacts_lv = (ListView) findViewById(R.id.contacts_lv);
        contacts_lv.setEmptyView(findViewById(R.id.contacts_empty_tv));
        adapter = new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
                new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2});
        contacts_lv.setAdapter(adapter);
        contacts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes contacts directly; this holds because no header rows are added
                // to this list.
                intent.putExtra("moblie", contacts.get(position).get("number"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Comes last because loadContacts, reached through permissionSuccess, needs the adapter to
        // already be set.
        requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_CONTACTS);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (requestCode == PERMISSION_CONTACTS) {
            loadContacts();
        }
    }

    private void loadContacts() {
        // Clearing first keeps rows from doubling if the permission result arrives again.
        contacts.clear();
        // Projection index 0 is the name and 1 is the number, matching the getString calls below.
        // A contact with several numbers gives several rows.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    // Rows with no number are skipped rather than listed blank.
                    if (number == null) {
                        continue;
                    }
                    // 去掉空格、横线和国家码，充值页要的是11位手机号
                    number = number.replaceAll("[\\s-]", "");
                    // For example, "+86 123-4567-8901" becomes "+8612345678901" above and
                    // "12345678901" here; other country codes are kept.
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }
                    Map<String, String> item = new HashMap<>();
                    item.put("name", cursor.getString(0));
                    item.put("number", number);
                    contacts.add(item);
                }
            } finally {
                // Closed in finally, so a failing row read does not leak the cursor.
                cursor.close();
            }
        }
        // Runs even with a null cursor, so the list redraws as empty.
        adapter.notifyDataSetChanged();
    }
}
