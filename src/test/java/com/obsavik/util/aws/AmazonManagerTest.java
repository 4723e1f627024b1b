package com.obsavik.util.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavik.hotelstory.RunningApp;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class AmazonManagerTest extends RunningApp {

    @Test
    public void uploadedFileDownloadsBackIntoTheAppsFilePath() throws Exception {
        byte[] save = "hotel save 1".getBytes("UTF-8");
        // The upload has to be confirmed first, because TryDownload reads the object that the
        // upload created under the same key.
        AmazonManager.UploadFile("user/7.sav", save);
        assertEquals("OnUploadFileReply(true)", await("OnUploadFileReply"));

        AmazonManager.TryDownload("user/7.sav", "restored.sav");
        assertEquals("OnDownloadFileReply(true)", await("OnDownloadFileReply"));
        File restored = new File(activity.getFilesDir(), "restored.sav");
        // GetFilePath should be the app's files directory, the place where TryDownload wrote its
        // second argument.
        assertEquals(activity.getFilesDir().getAbsolutePath(), AmazonManager.GetFilePath());
        assertArrayEquals(save, Files.readAllBytes(restored.toPath()));
    }

    @Test
    public void downloadOfANameNeverUploadedFails() {
        AmazonManager.TryDownload("user/none.sav", "none.sav");
        assertEquals("OnDownloadFileReply(false)", await("OnDownloadFileReply"));
        assertTrue(!new File(activity.getFilesDir(), "none.sav").exists());
    }

    @Test
    public void lambdaGetsTheJsonKeysAsFieldsAndRepliesWithItsIndex() throws Exception {
        AmazonManager.CallLambda(3, "hs_get_user", "{\"id\":12,\"name\":\"Mia\",\"allow_duplicate\":true}");
        String reply = await("OnLambdaCallback");
        assertTrue(reply, reply.startsWith("OnLambdaCallback(3, 0, \""));
        // Cuts from the first { to the last } to drop the quotes that the recorded text puts
        // around the string argument.
        JSONObject sent = new JSONObject(reply.substring(reply.indexOf('{'), reply.lastIndexOf('}') + 1));
        assertEquals(12, sent.getInt("id"));
        assertEquals("Mia", sent.getString("name"));
        assertTrue(sent.getBoolean("allow_duplicate"));
        // The sent JSON had no coin, so the 0 is that field's default, serialized together with
        // the fields that were set.
        assertEquals(0, sent.getInt("coin"));
    }

    @Test
    public void malformedJsonOrUnknownFunctionGivesStatusOne() {
        // Truncated JSON and an unknown function name both give status 1 with a null result;
        // matching on the index prefix keeps the two replies apart.
        AmazonManager.CallLambda(4, "hs_get_user", "{\"id\":");
        assertEquals("OnLambdaCallback(4, 1, null)", await("OnLambdaCallback(4"));
        AmazonManager.CallLambda(5, "hs_no_such_function", "{}");
        assertEquals("OnLambdaCallback(5, 1, null)", await("OnLambdaCallback(5"));
    }
}
