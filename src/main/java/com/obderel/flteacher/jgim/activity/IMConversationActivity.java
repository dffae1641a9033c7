package com.obderel.flteacher.jgim.activity;

import com.obderel.flteacher.activity.BaseFranmetActivity;

/**
 * Declares an activity that adds nothing to BaseFranmetActivity.
 */
public class IMConversationActivity extends BaseFranmetActivity {
}
