/*
 * Callbacks for a group member's option menu, covering role changes, removal, profile, chat and
 * availability status.
 */
package com.torviro.troopmessenger;

public interface GroupOptionsClickListner {

    public void makeAsModerator(String mediatorId,boolean mediatorrstatus);
    public void removeUser(String id);
    public void makeAsAdmin(String adminId,boolean mediatorrstatus);
    public void viewProfile(String id);
    public void chatWithUser(String name,boolean isUser);
    public void available();
    public void donotdisturb();
}
