package com.meituan.passport;

import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;

/**
 * Supplies the phone rules of a country and the network services of the passport.
 */
public interface IPassportControler {
    IPhoneControler getPhoneControler(int countryID);

    <N extends INetWorkService> N getNetWorkService(NetWorkServiceType type);
}
