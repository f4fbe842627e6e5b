package com.privinor.park.util;

import androidx.annotation.g0;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新 升级
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void g0(@g0 String url, @g0 Map<String, String> params, @g0 final a_2 callBack) {
        c.c.a.a.b_2.q()
                .h(url)
                .b(params)
                .d()
                .e(new c.c.a.a.e.f() {
                    @Override
                    public void d(Call call, Response response, Exception e, int i) {
                        callBack.a(g(e, response));
                    }

                    @Override
                    public void e(String s, int i) {
                        callBack.b(s);
                    }
                });

    }

    @Override
    public void q0(@g0 String url, @g0 Map<String, String> params, @g0 final a_2 callBack) {
        c.c.a.a.b_2.g()
                .h(url)
                .b(params)
                .d()
                .e(new c.c.a.a.e.f() {
                    @Override
                    public void d(Call call, Response response, Exception e, int i) {
                        callBack.a(g(e, response));
                    }

                    @Override
                    public void e(String s, int i) {
                        callBack.b(s);
                    }
                });
    }

    @Override
    public void t0(@g0 String url, @g0 String fileDir, @g0 String s, @g0 final b_2 bb) {
        c.c.a.a.b_2.g()
                .h(url)
                .d()
                .e(new c.c.a.a.e.c_2(fileDir, s) {
                    @Override
                    public void a(float progress, long total, int id) {
                        bb.c(progress, total);
                    }

                    @Override
                    public void c(Request request, int id) {
                        super.c(request, id);
                        bb.e();
                    }

                    @Override
                    public void d(Call call, Response response, Exception e, int id) {
                        bb.a(g(e, response));
                    }

                    @Override
                    public void e(File response, int id) {
                        bb.d(response);
                    }
                });
    }
}
