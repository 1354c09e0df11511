// Stand-in for the in-house Retrofit fork's callback (no served package).
package com.sankuai.meituan.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
