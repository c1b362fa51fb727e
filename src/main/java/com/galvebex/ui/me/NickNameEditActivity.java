/*
 * Edits a single line of text, such as a nickname, and hands it back to the caller as an activity
 * result. The caller sets the title, initial text, input type and maximum length through Intent
 * extras, and initView applies them. The text watcher keeps the clear icon in step with the
 * content. The header's confirm button returns the text under EXTRA_KEY unless it contains a
 * character that the emoji pattern matches.
 */
package com.galvebex.ui.me;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *   带输入框的编辑页面，如昵称设置
 */
public class NickNameEditActivity extends TextHeaderActivity implements TextWatcher {

    /**
     * Key under which the edited text is put into the result Intent; the other constants are extra
     * keys the caller may set.
     */
    public static final String EXTRA_KEY = "extra_key";
    public static final String DEFAULT_TITLE = "default_title";    // 标题
    public static final String DEFAULT_TEXT = "default_text";      // 默认输入文字
    public static final String INPUT_TYPE = "input_type";          // 输入类型：文字，电话，数字
    public static final String LENGTH = "length";              // 输入长度

    private ImageView deleteView;
    private EditText nickNameView;
    private int input_type = InputType.TYPE_CLASS_TEXT;         // 默认为文字


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_nickname_edit);
    }

    @Override
    public void initTitleBar() {
        String title = getIntent().getStringExtra(DEFAULT_TITLE);
        initHeaderStyle(HeaderStyle.BOTH, title, "确定");
    }

    @Override
    public void initView() {
        deleteView = (ImageView) findViewById(R.id.delete_iv);
        nickNameView = (EditText) findViewById(R.id.nickname_et);
        // The listener is registered before any default text is set, so afterTextChanged also runs
        // for that text and shows the clear icon; deleteView must already be found by this point.
        nickNameView.addTextChangedListener(this);

        deleteView.setOnClickListener(this);

        // 判断输入类型
        if (getIntent() != null && getIntent().hasExtra(INPUT_TYPE)) {
            // hasExtra was checked first, so the fallback is used only if the stored value is not
            // an int.
            input_type = getIntent().getIntExtra(INPUT_TYPE, InputType.TYPE_CLASS_TEXT);
        }
        nickNameView.setInputType(input_type);

        // 默认文字
        if (getIntent() != null && getIntent().hasExtra(DEFAULT_TEXT)) {
            nickNameView.setText(getIntent().getStringExtra(DEFAULT_TEXT));
            // Puts the cursor after the default text.
            nickNameView.setSelection(nickNameView.length());
        }
        if (getIntent() != null && getIntent().hasExtra(LENGTH)) {
            // The filter is added after the default text is set, so the limit governs later edits;
            // 20 is used only if the LENGTH extra is not an int.
            nickNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra(LENGTH, 20))});
        }
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);

        switch (v.getId()) {
            case R.id.delete_iv:
                // Clearing the text fires afterTextChanged, which hides the clear icon again.
                nickNameView.setText("");
                break;
        }
    }

    /**
     * 检测是否有emoji表情
     */
    public boolean isEmoji(String source) {
        // Matches any pair or character in these three ranges; find() stops at the first match
        // anywhere in the text, so a single such character rejects the whole nickname.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(source);
        return emojiMatcher.find();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);

        String nickName = nickNameView.getText().toString();
        // An empty string passes this check and is returned as it stands.
        if (isEmoji(nickName)) {
            showShortToast("昵称不能输入表情");
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY, nickName);
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String nickName = nickNameView.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }
    }
}
