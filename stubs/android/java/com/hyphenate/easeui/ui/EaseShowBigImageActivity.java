/*
 * Stand-in for the Hyphenate chat UI kit's full-size image screen, written for this project from its
 * callers (not the vendor's code). Extras: "uri" (a Uri of a local image file), or else "messageId" (an
 * image message whose remote image is loaded). A tap closes it.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class EaseShowBigImageActivity extends Activity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            imageView.setImageURI(uri);
            return;
        }
        final String url = remoteUrl(getIntent().getStringExtra("messageId"));
        if (url == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // the screen stays empty
                }
            }
        }.start();
    }

    /** The remote address of the image message with this id, or null. */
    private static String remoteUrl(String messageId) {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                for (EMMessage message : conversation.getAllMessages()) {
                    if (message.getMsgId().equals(messageId) && message.getBody() instanceof EMImageMessageBody) {
                        return ((EMImageMessageBody) message.getBody()).getRemoteUrl();
                    }
                }
            }
        }
        return null;
    }
}
