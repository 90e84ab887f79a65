/* Stand-in for the Umeng push SDK's message: title, text, after_open and the custom extras. */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public String title;
    public String text;
    public String after_open;
    public Map<String, String> extra;
}
