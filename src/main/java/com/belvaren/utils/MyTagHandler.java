package com.belvaren.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

/**
 * Plain rendering of the tags that Html.fromHtml leaves to its TagHandler: code in a monospace
 * face, hr as a line break. Other tags keep their text only.
 */
public class MyTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("code")) {
            if (opening) {
                output.setSpan(new TypefaceSpan("monospace"), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            } else {
                TypefaceSpan[] marks = output.getSpans(0, output.length(), TypefaceSpan.class);
                for (int i = marks.length - 1; i >= 0; i--) {
                    if (output.getSpanFlags(marks[i]) == Spanned.SPAN_MARK_MARK) {
                        int start = output.getSpanStart(marks[i]);
                        output.removeSpan(marks[i]);
                        output.setSpan(new TypefaceSpan("monospace"), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }
        } else if (tag.equalsIgnoreCase("hr") && opening) {
            output.append('\n');
        }
    }
}
