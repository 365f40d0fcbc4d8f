// Stand-in for the game SDK (not served by any registry): only what the demo calls.
package cn.mibetia.supersdk.open;

public interface SuperPayListener {
    void onComplete();

    void onCancel();

    void onFail(String msg);
}
