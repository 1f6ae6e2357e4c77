/*
 * Fetches one brochure's detail as JSON by its id and hands the parsed result to a callback.
 * compute stores the id and callback from its arguments, then fetches and parses, turning any
 * exception into null; onResult passes that brochure, or null, to the stored callback.
 */
package app.vellatia.ui;

import org.json.JSONObject;

import app.brochure.ui.BrochureService;
import app.brochure.ui.BrochureModels.Brochure;
import app.photo.task.BackgroundTask;
import app.photo.task.ResultCallback;

public class VellatiaDetailTask extends BackgroundTask<Brochure> {

    public int vellatiaId;
    public ResultCallback callback;

    public VellatiaDetailTask(MarketFragment.VellatiaDialog dialog) {
    }

    @Override
    public Brochure compute(Object... args) {
        Brochure vellatia = null;
        // Callers must pass an int id first and a ResultCallback second; these casts run outside
        // the try, so wrong argument types fail here rather than yielding null.
        this.vellatiaId = (int)args[0];
        this.callback = (ResultCallback)args[1];

        String url = "http://cdn.brochures.example/vellatia/handler.ashx?q=detay&t=vellatia&id=" + vellatiaId;
        try {
            JSONObject jVellatia = BrochureService.fetchJsonObject(url);
            vellatia = Brochure.fromJson(jVellatia);
        } catch (Exception e) {
            vellatia = null;
        }

        return vellatia;
    }

    @Override
    public void onResult(Brochure vellatia) {
        // With no callback, the result is dropped.
        if (callback != null) {
            callback.accept(vellatia);
        }
    }
}
