package aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events of the download service to its one client. Written by hand in the shape of an AIDL
 * interface: the Stub is a Binder, and asInterface hands back the local object (in-process).
 */
public interface ServiceCallback extends IInterface {

  void onDownloadComplete() throws RemoteException;

  void onSyncProgress(String message, String progressText, int progress) throws RemoteException;

  void onDownloadProgress(String message, String progressText, int progress) throws RemoteException;

  /** The bundle holds THROWABLE_KEY (Serializable) and IS_FATAL_KEY. */
  void onError(Bundle error) throws RemoteException;

  abstract class Stub extends Binder implements ServiceCallback {
    @Override public IBinder asBinder() {
      return this;
    }
  }
}
