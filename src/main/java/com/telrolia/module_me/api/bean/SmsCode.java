/*
 * Response type for the SMS-code request; it adds nothing to BaseHttpBean.
 */
package com.telrolia.module_me.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

public class SmsCode extends BaseHttpBean {
}
