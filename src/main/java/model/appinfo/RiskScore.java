/*
 * Risk result for one app package: a level and a value, both changeable after construction.
 * isNormalPermission looks only at the level, so any level of zero or below counts as normal
 * whatever the value is.
 */
package model.appinfo;

public class RiskScore {
    private String packageName;
    private int riskLevel;
    private int riskValue;

    public RiskScore(String packageName, int riskLevel, int riskValue) {
        this.packageName = packageName;
        this.riskLevel = riskLevel;
        this.riskValue = riskValue;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public int getRiskValue() {
        return riskValue;
    }

    /**
     * True when the app holds no risky permission: level 0, or -1 when it requests none.
     */
    public boolean isNormalPermission() {
        return riskLevel <= 0;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setRiskValue(int riskValue) {
        this.riskValue = riskValue;
    }
}
