/*
 * Runs a post fetch off the main thread: the first string argument goes to a Parser, and each
 * element of the returned node list becomes a Post published as progress, last node first. The
 * progress and completion handlers defer to the AsyncTask defaults.
 */
package org.cydelix.threads;

import android.os.AsyncTask;

import com.obtelix.PostListFragment;

import org.cydelix.javafiles.Parser;
import org.cydelix.javafiles.Post;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PostLoader extends AsyncTask<String, Post, Void> {

    private PostListFragment listFragment;

    public PostLoader(PostListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    protected Void doInBackground(String... params) {
        Parser parser = new Parser();
        // Only params[0] is read, so executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        NodeList posts = parser.getLatestPostList(params[0]);
        // A null list publishes nothing, and the task simply completes.
        if (posts != null) {
            for (int i = posts.getLength() - 1; i >= 0; i--) {
                Element e = (Element) posts.item(i);
                Post post = parser.getBurathaNewsAtIndex(e);
                this.publishProgress(post);
            }
            return null;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Post... values) {
        for (Post p : values) {}
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
