/*
 * Shows one good's picture, title and price and offers two actions. The picture, title and price
 * come from static fields that are set before the activity starts. Adding puts the good into the
 * cart lists held as statics on Fragment_Search. Sending stores the typed comment as a row of the
 * comments table, together with the good's title, the time and the logged-in account.
 */
package com.fenvidor.takeoutapp;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvidor.takeoutapp.Fragments.Fragment_Search;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
    Goods detail: the good chosen on the home tab (set into the static fields before starting)
*/
public class MsgActivity extends AppCompatActivity {
    /**
     * onCreate reads these once to fill the screen, but the click handlers read title, tu and
     * price again at click time.
     */
    public static String title;
    public static String tu;
    public static String price;

    private EditText comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        ((MyImageView) findViewById(R.id.msg_image)).setImageURL(tu);
        ((TextView) findViewById(R.id.msg_title)).setText(title);
        ((TextView) findViewById(R.id.msg_price)).setText(price);
        comment = findViewById(R.id.msg_comment);

        //  add to the cart by the same rule as the category tab
        findViewById(R.id.msg_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data_resume runs before the lists are read and data_save after they change; the
                // four lists are parallel, entry i of tu, title, msg and nums describing one good.
                Fragment_Search.data_resume(MsgActivity.this);
                boolean flag = true;
                // Matching is by title only, and every match, not just the first, has its count
                // string parsed and raised by one, e.g. "2" becomes "3".
                for (int i = 0; i < Fragment_Search.title.size(); i++) {
                    if (Fragment_Search.title.get(i).equals(title)) {
                        int num = Integer.parseInt(Fragment_Search.nums.get(i)) + 1;
                        Fragment_Search.nums.set(i, num + "");
                        flag = false;
                    }
                }
                // No title matched, so one entry goes onto the end of all four lists with count
                // "1", keeping them the same length.
                if (flag) {
                    Fragment_Search.tu.add(tu);
                    Fragment_Search.title.add(title);
                    Fragment_Search.msg.add(price);
                    Fragment_Search.nums.add("1");
                }
                Toast.makeText(MsgActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                Fragment_Search.data_save(MsgActivity.this);
            }
        });
        //  the comment goes into the table that the manager's comment tab lists
        findViewById(R.id.msg_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = comment.getText().toString().trim();
                // The comments table is reached through LoginActivity.MyHelper, and the connection
                // is closed right after the single insert.
                SQLiteDatabase db = new LoginActivity.MyHelper(MsgActivity.this).getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("name", title);
                values.put("context", text);
                // Stamps the send time as year, month and day with Chinese unit characters, then
                // 24-hour time to the second.
                values.put("time", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())));
                values.put("account", LoginActivity.register_username);
                db.insert("comments", null, values);
                db.close();
                comment.setText("");
                Toast.makeText(MsgActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
