package com.tellaza.push.saas.entity;

/**
 * A message pushed to the user (or a security message): its type and the page it links to (on
 * the base bean).
 */
public class UniUserPushMessageInfo extends UniMessageInfo {
}
