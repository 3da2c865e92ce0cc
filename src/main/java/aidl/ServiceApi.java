package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls a client makes on the bound download service. Written by hand in the shape of an
 * AIDL interface: the Stub is a Binder, and asInterface hands back the local object (in-process).
 */
public interface ServiceApi extends IInterface {

  void registerCallback(ServiceCallback callback) throws RemoteException;

  void unregisterCallback(ServiceCallback callback) throws RemoteException;

  /** @param downloadMode Name of a SplashScreenActivity.SplashscreenDownloadMode. */
  void startDownload(String downloadMode) throws RemoteException;

  boolean hasDownloadPending(String downloadMode) throws RemoteException;

  int getSyncProgress() throws RemoteException;

  int getProgress() throws RemoteException;

  String getStatusText() throws RemoteException;

  String getProgressText() throws RemoteException;

  void logout() throws RemoteException;

  boolean isSyncing() throws RemoteException;

  boolean isDownloading() throws RemoteException;

  boolean isLoggingOut() throws RemoteException;

  String getDownloadMode() throws RemoteException;

  boolean isDownloadRunning() throws RemoteException;

  void stopSync(boolean deleteData) throws RemoteException;

  abstract class Stub extends Binder implements ServiceApi {
    @Override public IBinder asBinder() {
      return this;
    }

    public static ServiceApi asInterface(final IBinder binder) {
      return binder instanceof ServiceApi ? (ServiceApi) binder : null;
    }
  }
}
