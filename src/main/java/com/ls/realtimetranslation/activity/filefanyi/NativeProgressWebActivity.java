package com.ls.realtimetranslation.activity.filefanyi;

import com.ls.realtimetranslation.activity.ProgressWebActivity;

/**
 * The web page screen of the document pages (the how-to for documents sent from other apps),
 * started with the same "title" and "url" extras.
 */
public class NativeProgressWebActivity extends ProgressWebActivity {
}
