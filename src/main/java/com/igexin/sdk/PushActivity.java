package com.igexin.sdk;

// An activity of the push client that the system may start to bring its process up; it closes at once.
public class PushActivity extends GActivity {
}
