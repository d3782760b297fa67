// Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader (not served by any registry here): marks a view as refresh header.
package com.scwang.smartrefresh.layout.api

interface RefreshHeader
