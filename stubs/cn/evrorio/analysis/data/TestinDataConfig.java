// Stand-in for the outside analytics SDK cn.evrorio.analysis.data, which no registry serves: only the members this project calls.
package cn.evrorio.analysis.data;

/**
 * Base configuration; a null setting means the SDK's default.
 */
public class TestinDataConfig {

    private Boolean multiProcess;

    public Boolean getMultiProcess() {
        return multiProcess;
    }
}
