package com.brirono.xbs.eng.ui.activity.eng.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.server.XbsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeliveryServiceActivityTest {
    private XbsServer server;
    private BosServer storage;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        storage = Screens.startStorage();
        Screens.login(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
        storage.stop();
    }

    @Test
    public void engineerAcceptsFillsTheResultAndCompletes() throws Exception {
        Activity bill = open();
        assertTrue(Screens.shows(Screens.root(bill), "待接单"));
        assertTrue(Screens.texts(Screens.root(bill)).contains("吴经理")); // the receiver
        bill.findViewById(R.id.btn_accept_order).performClick();
        Screens.await(bill::isFinishing);

        Activity accepted = open();
        assertTrue(Screens.shows(Screens.root(accepted), "服务中"));
        accepted.findViewById(R.id.btn_action).performClick();
        Activity result = Screens.next(accepted);
        Screens.settled(Screens.root(result)); // the result dictionary has come
        result.findViewById(R.id.rl_result).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) result.findViewById(R.id.et_service)).setText("已送至B1仓库");
        result.findViewById(R.id.tv_right).performClick();
        Screens.await(result::isFinishing);

        Activity photos = Screens.next(result);
        Screens.addPhoto(photos.findViewById(R.id.rv_repair));
        photos.findViewById(R.id.tv_right).performClick();
        Screens.await(photos::isFinishing);
        JsonObject exec = server.store.get("repairExecutedBills", "23031");
        assertEquals("Completed", exec.get("stateCode").getAsString());
        assertEquals("已送达签收", exec.get("serviceResultLabel").getAsString());
        assertEquals("23031", server.store.all("repairExecutedImages").get(0).get("repairExecutedId").getAsString());
    }

    /** The delivery bill's screen as the task list opens it. */
    private static Activity open() {
        Intent intent = new Intent().putExtra("TASK_ID", "23021").putExtra("SERVICE_ID", "23031");
        return Robolectric.buildActivity(DeliveryServiceActivity.class, intent).setup().get();
    }

}
