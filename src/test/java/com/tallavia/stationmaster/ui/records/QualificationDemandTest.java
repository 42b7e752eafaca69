/*
 * Exercises the business-qualification and demand-report screens against the fake server. Each
 * flow follows the same steps: a refused commit, then a commit with a photo uploaded by pickPhoto.
 * The saved row is then checked in server.db, and the list or a freshly started list must reflect
 * the change. Intents are taken with next() and handed back with returnResult so the list reloads.
 */
package com.tallavia.stationmaster.ui.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.activity.DemandDetailsActivity;
import com.tallavia.stationmaster.ui.my.activity.DemandListActivity;
import com.tallavia.stationmaster.ui.my.activity.DemandReportActivity;
import com.tallavia.stationmaster.ui.my.activity.MyYingyezizhiActivity;
import com.tallavia.stationmaster.ui.my.activity.MyYingyezizhiAddActivity;
import com.tallavia.stationmaster.ui.my.activity.MyYingyezizhiUpdateActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Business qualifications (list, add, edit, delete, a photo full size) and demand reports. */
public class QualificationDemandTest extends RecordsBase {

    @Test
    public void addingAQualificationNeedsANameAndAnUploadedPhoto() throws Exception {
        login();
        MyYingyezizhiActivity list = start(MyYingyezizhiActivity.class);
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The seeded list holds four qualifications, and the first is shown with its name after
        // the label prefix.
        assertEquals("资质名称：酒类流通备案登记表", rowText(rows, 0, R.id.tvName));
        assertEquals(4, count(rows));

        click(root(list), R.id._barIvRight);
        Intent opened = next(list);
        MyYingyezizhiAddActivity add = start(MyYingyezizhiAddActivity.class, opened);
        EditText name = add.findViewById(R.id.etName);
        name.setText("健康证");
        // A name without a photo must not be saved, so the table stays at four rows.
        tap(add.findViewById(R.id.tvCommit));
        assertEquals(4, server.db.table("qualifies").size());

        pickPhoto(add, add.findViewById(R.id.mRecyclerView));
        name.setText("");
        // With a photo but an empty name, the commit button turns unclickable, and a tap still
        // adds nothing.
        assertFalse(add.findViewById(R.id.tvCommit).isClickable());
        tap(add.findViewById(R.id.tvCommit));
        assertEquals(4, server.db.table("qualifies").size());
        name.setText("健康证");
        tap(add.findViewById(R.id.tvCommit));
        waitFor(add::isFinishing);
        assertEquals("新增营业资质成功", toast());
        Map<String, Object> q = last("qualifies");
        assertEquals("健康证", q.get("name"));
        String photo = (String) ((List<?>) q.get("photo_set")).get(0);
        // The stored URL points under the server's /files/ path, and its last segment must be a
        // key in db.files, so the photo was uploaded before the record was saved.
        assertTrue(photo.startsWith(server.baseUrl() + "/files/"));
        assertTrue(server.db.files.containsKey(photo.substring(photo.lastIndexOf('/') + 1)));

        returnResult(add, list, opened);
        // Returning the add screen's result reloads the list to five rows, with the new
        // qualification on top and under review.
        waitFor(() -> count(rows) == 5);
        assertEquals("资质名称：健康证", rowText(rows, 0, R.id.tvName));
        assertEquals("审核中", rowText(rows, 0, R.id.tvApplyState));
    }

    @Test
    public void aQualificationIsEditedShownFullSizeAndDeleted() throws Exception {
        login();
        MyYingyezizhiActivity list = start(MyYingyezizhiActivity.class);
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // Row 1's nested photo grid opens its first image with an ACTION_VIEW intent on the server
        // URL.
        RecyclerView photos = row(rows, 1).findViewById(R.id.mRecyclerView);
        row(photos, 0).performClick();
        Intent view = next(list);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/img/qualify3.png", view.getData().toString());

        row(rows, 1).findViewById(R.id.tvModify).performClick();
        Intent opened = next(list);
        // Modify on row 1 opens the editor for qualification 3, prefilled with its stored name.
        assertEquals(3, opened.getIntExtra("id", 0));
        MyYingyezizhiUpdateActivity edit = start(MyYingyezizhiUpdateActivity.class, opened);
        EditText name = edit.findViewById(R.id.etName);
        assertEquals("烟草专卖零售许可证", name.getText().toString());
        RecyclerView grid = edit.findViewById(R.id.mRecyclerView);
        // Deleting this photo and letting one frame pass leaves commit unclickable. The saved
        // photo_set of size 1 (one deleted, one picked) shows it was the only photo.
        row(grid, 0).findViewById(R.id.delete1).performClick();
        frame();
        assertFalse(edit.findViewById(R.id.tvCommit).isClickable());
        pickPhoto(edit, grid);
        name.setText("健康证");
        tap(edit.findViewById(R.id.tvCommit));
        waitFor(edit::isFinishing);
        assertEquals("修改营业资质成功", toast());
        Map<String, Object> q = server.db.get("qualifies", 3);
        assertEquals("健康证", q.get("name"));
        assertEquals(1, ((List<?>) q.get("photo_set")).size());
        // check_status must be 0 after the edit, alongside the new name and single photo.
        assertEquals(0L, ((Number) q.get("check_status")).longValue());
        returnResult(edit, list, opened);
        waitFor(() -> rowText(rows, 1, R.id.tvName).equals("资质名称：健康证"));

        row(rows, 1).findViewById(R.id.tvDelete).performClick();
        // Deleting row 1 removes qualification 3 and leaves three rows.
        waitFor(() -> count(rows) == 3);
        assertEquals("删除营业资质成功", toast());
        assertNull(server.db.get("qualifies", 3));
        // A freshly started list must also hold three rows with no edited name, so the delete
        // reached the server and did not only leave the first adapter.
        RecyclerView again = start(MyYingyezizhiActivity.class).findViewById(R.id.mRecyclerView);
        waitFor(() -> count(again) == 3);
        for (int i = 0; i < 3; i++) {
            assertFalse(rowText(again, i, R.id.tvName).contains("健康证"));
        }
    }

    @Test
    public void aDemandIsReportedWithAPhotoListedAndShown() throws Exception {
        login();
        DemandListActivity list = start(DemandListActivity.class);
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The first ten demand rows must load before the report form is opened.
        waitFor(() -> count(rows) == 10);
        click(root(list), R.id._barIvRight);
        Intent opened = next(list);
        DemandReportActivity report = start(DemandReportActivity.class, opened);
        ((EditText) report.findViewById(R.id.etName)).setText("金龙鱼 花生油 5L");
        ((EditText) report.findViewById(R.id.etAmount)).setText("6");
        ((EditText) report.findViewById(R.id.etInfo)).setText("节前备货");
        // Name, amount and info without a photo are refused, and needs stays at eleven rows.
        tap(report.findViewById(R.id.tvCommit));
        assertEquals(11, server.db.table("needs").size());

        pickPhoto(report, report.findViewById(R.id.mRecyclerView));
        tap(report.findViewById(R.id.tvCommit));
        waitFor(report::isFinishing);
        Map<String, Object> n = last("needs");
        assertEquals("金龙鱼 花生油 5L", n.get("name"));
        // The amount typed as text is stored as the number 6.
        assertEquals(6L, ((Number) n.get("amount")).longValue());
        assertEquals(1, ((List<?>) n.get("image_set")).size());

        returnResult(report, list, opened);
        // The returned result reloads the list, putting the new demand at row 0 under review.
        waitFor(() -> rowText(rows, 0, R.id.tvReason).equals("需求商品：金龙鱼 花生油 5L"));
        assertEquals("审核中", rowText(rows, 0, R.id.tvApplyState));
        row(rows, 0).performClick();
        // Tapping the row opens details showing the name, count, content and state just submitted.
        DemandDetailsActivity details = start(DemandDetailsActivity.class, next(list));
        waitFor(() -> text(root(details), R.id.tvGoodsName).equals("金龙鱼 花生油 5L"));
        assertEquals("6", text(root(details), R.id.tvDemandCount));
        assertEquals("节前备货", text(root(details), R.id.tvContent));
        assertEquals("审核中", text(root(details), R.id.tvApplyState));
    }
}
