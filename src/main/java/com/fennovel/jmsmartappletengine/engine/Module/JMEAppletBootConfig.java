/*
 * Holds the engine startup settings that the launcher stores globally; engineMode decides whether
 * start opens the React Native activity or the H5 web view.
 */
package com.fennovel.jmsmartappletengine.engine.Module;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;

public class JMEAppletBootConfig {
    /***必填***/
    public String deviceType; //设备类型
    public String deviceName; //设备名称

    public JMEBridgeModule.JMEngineModeType engineMode; //引擎类型


    /***可选***/
    public String reactNativeModuleName;
    public String launch_path;
    public String versions;
    public JMENavConfig navConfig;
    
    /**
     * @param mode 0是h5,其他是RN
     */
    public void setEngineMode(int mode){
        // Only 0 selects H5; every other value, negatives included, selects RN.
        if (mode == 0){
            engineMode = JMEBridgeModule.JMEngineModeType.H5;
        }
        else {
            engineMode = JMEBridgeModule.JMEngineModeType.RN;
        }
    }
}
