package com.veldanix.meten_base.utils;

import android.text.Editable;
import android.widget.EditText;

public class EditTextUtils {

    /**
     * Called from afterTextChanged: while the text wraps to more than maxLines lines, the
     * character before the cursor is taken out again (the deletion calls back here).
     */
    public static void lineNumberLimit(EditText editText, Editable editable, int maxLines) {
        if (editText.getLineCount() > maxLines) {
            int end = editText.getSelectionEnd();
            if (end > 0) {
                editable.delete(end - 1, end);
            }
        }
    }
}
