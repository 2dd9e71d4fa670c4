/*
 * Opens the clinical history screen with the name and id extras that a search result would pass.
 * It then checks the title, the exact page the web view loads, and that file access is switched
 * off.
 */
package com.quaterel.apps.clinicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quaterel.apps.clinicservice.activity.ClinicalHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A patient's clinical history page, opened as a search result row opens it. */
public class ClinicalHistoryTest extends AppTestSupport {

    @Test
    public void showsPatientHistoryPage() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClinicalHistoryActivity.class)
                .putExtra("name", "李明").putExtra("id", "1");
        ClinicalHistoryActivity a = Robolectric.buildActivity(ClinicalHistoryActivity.class, intent).setup().get();
        assertEquals("李明", text(a, R.id.title));
        WebView web = a.findViewById(R.id.webView);
        // The patient id extra "1" appears as customersid; the whole URL, parameter order
        // included, must match exactly.
        assertEquals("https://records.example/caseHistory.html?clinic=1&customersid=1&flag=0",
                shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccess());
    }
}
