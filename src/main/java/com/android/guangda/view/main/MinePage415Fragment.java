package com.android.guangda.view.main;

/**
 * Page 415: the topic of one morning post in tab 4. MorningPostItemClickListener opens it with
 * "url", "title" and "starnum", which MorningPostTopicScreen reads.
 */
public class MinePage415Fragment extends MorningPostTopicScreen {
}
