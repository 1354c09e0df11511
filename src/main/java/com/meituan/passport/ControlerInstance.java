package com.meituan.passport;

import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;

/**
 * The passport's controller: the default one unless the host sets another.
 */
public final class ControlerInstance {
    private static final ControlerInstance INSTANCE = new ControlerInstance();
    private IPassportControler controler = new DefaultPassportControler();

    public static ControlerInstance instance() {
        return INSTANCE;
    }

    public void setControler(IPassportControler controler) {
        if (controler != null) {
            this.controler = controler;
        }
    }

    public IPhoneControler getPhoneControler(int countryID) {
        return controler.getPhoneControler(countryID);
    }

    public <N extends INetWorkService> N getNetWorkService(NetWorkServiceType type) {
        return controler.getNetWorkService(type);
    }
}
