package com.galvonex.domain;

/** A partner team recommended to the user. */
public class RecommendPartnerInfo {
}
